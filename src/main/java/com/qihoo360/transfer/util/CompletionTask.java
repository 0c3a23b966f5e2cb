package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.util.ArrayList;

class CompletionTask implements Runnable {
    final RecoverManager owner;

    CompletionTask(RecoverManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Iterates a shallow copy, so changes to pendingFiles while a category is handled neither
        // alter this loop nor throw ConcurrentModificationException.
        ArrayList<FileCategory> copy = (ArrayList<FileCategory>) owner.pendingFiles.clone();
        for (FileCategory cat : copy) {
            if (Config.debugMode) {
                Log.w("REC", "REC " + cat + " !!");
            }
            RecoverManager.handleCategory(owner, cat);
        }
        // Tops the bar up with whatever share is still unreported, so the overall progress always
        // ends at progressTotal.
        if (owner.progressTotal > owner.progressBase) {
            RecoverManager.reportProgress(owner, 1000L, owner.progressTotal - owner.progressBase);
            RecoverManager.notifyProgress(owner, 1000L);
        }
        // finished is set before the handler message and the callback, so both see the finished
        // state.
        owner.finished = true;
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(101);
        }
        if (owner.progressCallback != null) {
            owner.progressCallback.onStart();
        }
    }
}
