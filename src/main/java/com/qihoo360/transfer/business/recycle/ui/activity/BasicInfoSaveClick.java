/*
 * Click listener that starts the basic-info fragment's sub-option loading when the save control is
 * tapped.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

class BasicInfoSaveClick implements View.OnClickListener {
    final BasicInfoFragment fragment;

    BasicInfoSaveClick(BasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadSubOptions();
    }
}
