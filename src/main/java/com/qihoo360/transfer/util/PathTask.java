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
        RecoverManager.handlePath(owner, path);
        // Reports any remaining share of progressTotal so the run ends at the full total.
        if (owner.progressTotal > owner.progressBase) {
            RecoverManager.reportProgress(owner, 1000L, owner.progressTotal - owner.progressBase);
            RecoverManager.notifyProgress(owner, 1000L);
        }
        // Set before message 101 is posted, so the receiver sees the finished state.
        owner.finished = true;
        owner.handler.sendEmptyMessage(101);
    }
}
