/*
 * Button listener for the dialog shown after the step-two submit. It returns the host activity,
 * cast to AssessmentActivity, to step one and closes the dialog.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.ui.view.CommonDialog;

class SubmitDialogClick implements View.OnClickListener {
    final Step2SubmitTask task;
    final CommonDialog dialog;

    SubmitDialogClick(Step2SubmitTask task, CommonDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((AssessmentActivity) task.fragment.activity).showStep1();
        dialog.dismiss();
    }
}
