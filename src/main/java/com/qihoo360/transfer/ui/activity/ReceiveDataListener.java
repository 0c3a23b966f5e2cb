/*
 * Bridges transfer callbacks to ReceiveDataActivity by posting handler messages: finish, cancel
 * and resume each send their own what code, start and progress are ignored, and category changes
 * are only logged.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.TransferView;
import com.qihoo360.transfer.util.FileCategory;

/**
 * @file : ReceiveDataListener.java
 */
class ReceiveDataListener implements TransferView {

    private final ReceiveDataActivity activity;

    ReceiveDataListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int count, int totalCount, long size, long maxSize,
            long speed, String path) {

    }

    @Override
    public void onCategory(FileCategory fc) {
        Log.e("onReceiveCategoryBegin", "*******************" + fc);

    }

    @Override
    public void onFinish() {
        // Posting instead of calling the activity directly keeps the follow-up work on the
        // handler's thread, whichever thread reports the transfer event.
        activity.handler.sendEmptyMessage(114);

    }

    @Override
    public void onCancel() {
        activity.handler.obtainMessage(113).sendToTarget();
    }
    
    @Override
    public void onResume() {
        Log.e("ReceiveDataActivity", "******** onReceiveData sendToTarget ********");
        activity.handler.obtainMessage(101).sendToTarget();
    }
}
