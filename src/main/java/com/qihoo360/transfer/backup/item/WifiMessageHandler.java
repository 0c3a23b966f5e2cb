/*
 * Runs on the looper given by WifiBackupItem and turns its messages into calls on the owner's
 * FileScanner. Code 0 attaches the owner's progress listener and starts progress with the posted
 * size and count, code 1 finishes it with the posted size, and other codes are ignored.
 */
package com.qihoo360.transfer.backup.item;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WifiMessageHandler extends Handler {

    final WifiBackupItem owner;

    WifiMessageHandler(WifiBackupItem wifiBackupItem, Looper looper){
        super(looper);
        owner = wifiBackupItem;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                long allSize = (Long) msg.obj;
                int allCount = msg.arg1;
                owner.progressTracker.setProgressListener(owner.progressListener);
                owner.progressTracker.startProgress(allSize, allCount);
                break;
            case 1:
                long fileSize = (Long) msg.obj;
                owner.progressTracker.finishProgress(fileSize);
                break;
        }
    }
}
