/*
 * Click handler for a loading dialog shown by the second assessment step.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.view.LoadingDialog;

class AssessmentStep2DialogClick implements View.OnClickListener {
    final AssessmentStep2Fragment fragment;
    final LoadingDialog dialog;

    AssessmentStep2DialogClick(AssessmentStep2Fragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Sends the host activity back to step one and then dismisses the dialog; the cast requires
     * the fragment's activity to be an AssessmentActivity.
     */
    @Override
    public void onClick(View v) {
        ((AssessmentActivity) fragment.activity).showStep1();
        dialog.dismiss();
    }
}
