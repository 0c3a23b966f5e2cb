package com.qihoo360.transfer.util;

class PathTask implements Runnable {
    final RecoverManager owner;
    final String path;

    PathTask(RecoverManager owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.recoverHistory(path);
        // Reports any remaining share of progressMax so the run ends at the full total.
        if (owner.progressMax > owner.currentProgress) {
            owner.sendProgressMessage(1000L, owner.progressMax - owner.currentProgress);
            owner.sendTickMessage(1000L);
        }
        // Set before message 101 is posted and the callback is told the end, so both see the finished
        // state.
        owner.recovering = false;
        owner.handler.sendEmptyMessage(101);
        if (owner.progressCallback != null) {
            owner.progressCallback.onStart();
        }
    }
}
