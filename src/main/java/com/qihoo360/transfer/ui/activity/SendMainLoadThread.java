/*
 * Prepares videos and audios every time, and images and APKs only when their check rows count at
 * least one item; the two success flags go back as arg1 and arg2.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

/**
 * Background scan; results return to handler as 1001 so applySelection runs on the handler's
 * thread.
 */
class SendMainLoadThread extends Thread {
    final SendMainActivity activity;
    SendMainLoadThread(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.prepareVideos();
        activity.prepareAudios();
        // An empty category skips its prepare step and reports 0, the same as a failed one.
        boolean ifSuccessImage = false;
        if (activity.imageCheck.getAllCount() > 0) {
            ifSuccessImage = activity.prepareImages();
        }
        boolean ifSuccessApk = false;
        if (activity.apkCheck.getAllCount() > 0) {
            ifSuccessApk = activity.prepareApks();
        }
        Message msg = activity.handler.obtainMessage();
        msg.what = 1001;
        msg.arg1 = ifSuccessImage ? 1 : 0;
        msg.arg2 = ifSuccessApk ? 1 : 0;
        activity.handler.sendMessage(msg);
    }
}
