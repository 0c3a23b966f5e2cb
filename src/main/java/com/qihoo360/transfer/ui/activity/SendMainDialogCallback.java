/*
 * Navigation bar handler: the left button does nothing, while the right one finishes
 * SendMainActivity and applies the given transition animations.
 */
package com.qihoo360.transfer.ui.activity;

class SendMainDialogCallback implements com.qihoo360.transfer.ui.view.NavigationBarListener {
    final SendMainActivity activity;
    SendMainDialogCallback(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLeftClick() {
    }
    @Override
    public void onRightClick() {
        activity.finish();
        activity.overridePendingTransition(2131034121, 2131034124);
    }
}
