package com.qihoo360.transfer.ui.activity;

/**
 * 显示对话框的Runnable
 */
class ShowDialogRunnable implements Runnable {
    final ReceiveDataActivity activity;

    ShowDialogRunnable(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    /**
     * 需要显示且对话框未显示、当前页面没有被finish时
     * 显示对话框
     */
    @Override
    public void run() {
        // The dialog is not shown on a finishing activity or when already showing.
        // pendingDismiss is set in every case.
        if (activity.isGuideShouldShow() && !activity.searchDialog.isShowing() && !activity.isFinishing()) {
            activity.searchDialog.show();
        }
        activity.pendingDismiss = true;
    }
}
