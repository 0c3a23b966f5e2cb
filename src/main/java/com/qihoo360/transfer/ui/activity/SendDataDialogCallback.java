package com.qihoo360.transfer.ui.activity;

/**
 * Navigation bar: left does nothing; right clears TransferActivity.countdownPending, releases the share
 * service, then exits.
 */
class SendDataDialogCallback implements com.qihoo360.transfer.ui.view.NavigationBarListener {
    final SendDataActivity activity;
    SendDataDialogCallback(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLeftClick() {
    }
    @Override
    public void onRightClick() {
        TransferActivity.countdownPending = false;
        activity.releaseShareService();
        activity.exitWithReason("OnBtnLeftClick");
    }
}
