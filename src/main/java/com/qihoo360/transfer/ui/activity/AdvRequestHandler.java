/*
 * Runs ad group requests on the handler's thread for a PreDownLoadActiviryHW. A message with what
 * 1 starts a request for the activity's advType and increments its counter, which is then logged.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.adv.QikuAdv;

/*
 * 请求Handler
 */
class AdvRequestHandler extends Handler {
    final PreDownLoadActiviryHW activity;

    AdvRequestHandler(final PreDownLoadActiviryHW activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            QikuAdv.getInstance().beginRequestAdvGroup(activity.advType);
            // count grows by one per handled message and is read here only for the log line.
            activity.count++;
            Log.e(PreDownLoadActiviryHW.TAG, "start RequestAdvGroup + "
                    + activity.count);
        }
        super.handleMessage(msg);
    }
}
