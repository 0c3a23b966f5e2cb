/*
 * Loads the download task list off the UI thread, then sends message 1000 to the activity's
 * handler once loading returns.
 */
package com.qihoo360.transfer.ui.activity;

class DownLoadSyncThread extends Thread {
    final DownLoadCenterAcitivity activity;

    DownLoadSyncThread(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void run() {
        this.activity.loadTaskList();
        this.activity.handler.sendEmptyMessage(1000);
    }
}
