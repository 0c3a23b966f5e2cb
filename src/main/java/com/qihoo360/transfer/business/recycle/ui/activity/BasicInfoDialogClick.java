/*
 * Click handler for a loading dialog in the basic-info fragment that returns the host activity,
 * cast to AssessmentActivity, to step one and then dismisses the dialog.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.view.LoadingDialog;

class BasicInfoDialogClick implements View.OnClickListener {
    final BasicInfoFragment fragment;
    final LoadingDialog dialog;

    BasicInfoDialogClick(BasicInfoFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((AssessmentActivity) fragment.activity).showStep1();
        dialog.dismiss();
    }
}
