/*
 * Routes SendingDataActivity's messages: codes 1 to 5 go to the progress, item, end, client-exit
 * and low-space handlers, 11 goes to noVersionMatchFlash, and 1000 starts an ad-group request for
 * advType and bumps count. Other codes are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.adv.QikuAdv;

class SendingMessageHandler extends Handler {
    final SendingDataActivity activity;
    SendingMessageHandler(SendingDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.updateProgress(msg);
            break;
        case 2:
            activity.updateItem(msg);
            break;
        case 3:
            activity.sendEnd(msg);
            break;
        case 4:
            activity.clientExit(msg);
            break;
        case 5:
            activity.spaceNotEnough(msg);
            break;
        case 1000:
            QikuAdv.getInstance().beginRequestAdvGroup(activity.advType);
            SendingDataActivity access = activity;
            // count records how many 1000 messages have been handled, and the log line below
            // prints it.
            access.count += 1;
            Log.e("SendingDataActivity", "start RequestAdvGroup + " + activity.count);
            break;
        case 11:
            activity.noVersionMatchFlash();
            break;
        }
    }
}
