/*
 * Routes messages to the download-center activity by their what code. 1100 toggles the first
 * item's menu, 1000 sets up the adapter, and 1001 refreshes one item using arg1 and arg2.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class DownLoadCenterHandler extends Handler {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterHandler(DownLoadCenterAcitivity dl) {
        this.activity = dl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1100:
                activity.toggleFirstItemMenu();
                break;
            case 1000:
                activity.setupAdapter();
                break;
            case 1001:
                activity.refreshItem(msg.arg1, msg.arg2);
                break;
        }
        // Other codes do nothing here. The base dispatch still runs for every code, including the
        // handled ones.
        super.dispatchMessage(msg);
    }
}
