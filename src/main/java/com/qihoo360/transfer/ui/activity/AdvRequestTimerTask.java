/*
 * Turns each timer tick into a message with what 1 on the activity's handler, so the ad request
 * runs on that handler's thread rather than the Timer thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import java.util.TimerTask;

/*
 * 请求TimerTask
 */
class AdvRequestTimerTask extends TimerTask {
    final PreDownLoadActiviryHW activity;

    AdvRequestTimerTask(final PreDownLoadActiviryHW activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
