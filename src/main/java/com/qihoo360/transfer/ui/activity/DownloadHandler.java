/*
 * Dispatches messages aimed at the activity. Code 1001 sets an item's status from arg1 and arg2,
 * and code 1101 redisplays the list.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final PreDownLoadActiviry activity;

    DownloadHandler(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.setItemStatus(msg.arg1, msg.arg2);
                break;
            case 1101:
                activity.showList();
                break;
        }
        // Calling super after the switch means a posted callback or handleMessage still runs for
        // every message, including the two handled above.
        super.dispatchMessage(msg);
    }
}
