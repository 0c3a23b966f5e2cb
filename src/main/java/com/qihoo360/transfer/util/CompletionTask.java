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
        ArrayList<FileCategory> copy = (ArrayList<FileCategory>) owner.pendingCategories.clone();
        for (FileCategory cat : copy) {
            if (Config.debugMode) {
                Log.w("REC", "REC " + cat + " !!");
            }
            owner.recoverCategory(cat);
        }
        // Tops the bar up with whatever share is still unreported, so the overall progress always
        // ends at progressMax.
        if (owner.progressMax > owner.currentProgress) {
            owner.sendProgressMessage(1000L, owner.progressMax - owner.currentProgress);
            owner.sendTickMessage(1000L);
        }
        // recovering is set before the handler message and the callback, so both see the finished
        // state.
        owner.recovering = false;
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(101);
        }
        if (owner.progressCallback != null) {
            owner.progressCallback.onStart();
        }
    }
}
