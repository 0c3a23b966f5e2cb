/*
 * Navigation bar listener for ReceiveDataActivity; only the right button acts, ending the screen
 * with the reason OnBtnLeftClick.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

/**
 * @file : ReceiveDataActionListener.java
 */
class ReceiveDataActionListener implements NavigationBarListener {
    /**
     * 外部对象
     */
    private final ReceiveDataActivity activity;

    ReceiveDataActionListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onLeftClick() {
    }

    
    @Override
    public void onRightClick() {
        // Clearing active stops ReceiveDataPollTask from reposting searchRunnable on its next run.
        activity.active = false;
        activity.finishWithReason("OnBtnLeftClick", true);
    }
}
