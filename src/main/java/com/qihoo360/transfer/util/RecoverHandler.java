package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper handler of RecoverManager. 103 starts the progress run of one APK install (obj the
 * run time as a Long, arg1 the share of the bar to fill), 104 ends it with the value in obj.
 */
class RecoverHandler extends Handler {
    final RecoverManager owner;

    RecoverHandler(RecoverManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                owner.fileScanner.setListener(owner.recoverListener);
                owner.fileScanner.startProgress((Long) msg.obj, msg.arg1);
                break;
            case 104:
                owner.fileScanner.finishProgress((Long) msg.obj);
                break;
            default:
                break;
        }
    }
}
