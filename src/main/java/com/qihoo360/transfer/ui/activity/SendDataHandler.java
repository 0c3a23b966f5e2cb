/*
 * Dispatches message codes for SendDataActivity: 100 passes the peer to onPeerInfoReceived, 101
 * starts a connection check, 105 opens the sending screen, 103 drops the pending peer and closes
 * its confirm dialog, and 104 releases the share service and exits. Any other code is ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.dalbemex.nearfield.dao.NioUserInfo;

class SendDataHandler extends Handler {
    final SendDataActivity activity;
    SendDataHandler(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        activity.getResources();
        if (msg.what == 100) {
            NioUserInfo userInfo = (NioUserInfo) msg.obj;
            activity.onPeerInfoReceived(userInfo);
        } else if (msg.what == 101) {
            activity.startConnectCheck();
        } else if (msg.what == 105) {
            activity.gotoSendingActivity();
        } else if (msg.what == 103) {
            activity.isNewVersion = false;
            // The null and isShowing checks let a 103 arrive before any confirm dialog exists or
            // after it has closed.
            if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
                activity.confirmDialog.dismiss();
            }
        } else if (msg.what == 104) {
            activity.releaseShareService();
            activity.exitWithReason("MSG_ON_SEND_CLIENT_EXIT");
        }
    }
}
