/*
 * Navigation bar listener for ReceiveSoftActivity: the left button calls showAskAcceptDialog, and
 * the right button tears the screen down.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

/**
 * @file : ReceiveSoftActionListener.java
 */
class ReceiveSoftActionListener implements NavigationBarListener {
    private final ReceiveSoftActivity activity;

    ReceiveSoftActionListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onLeftClick() {
        activity.showAskAcceptDialog();
    }

    @Override
    public void onRightClick() {
        // Pending handler messages and the timer are cancelled before finish, so none of them fire
        // against a finishing activity.
        activity.mHandler.removeCallbacksAndMessages(null);
        activity.timer.cancel();
        activity.finish();
        activity.overridePendingTransition(2131034121, 2131034124);
    }
}
