/*
 * Task listener tied to the download-center activity. Its three callbacks for a task being
 * created, changed or deleted are all empty, so registering it adds no reaction to task events.
 */
package com.qihoo360.transfer.ui.activity;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.TaskEvent;
import org.zendezo.core.event.TaskListener;

/**
 * An empty listener which does nothing for every callback.
 */
class DownLoadCenterEmptyDownloadListener implements TaskListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCenterEmptyDownloadListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskCreated(DownloadTask fileDownloadTask) {

    }

    @Override
    public void onTaskChanged(DownloadTask fileDownloadTask, TaskEvent reason) {
    }

    @Override
    public void onTaskDeleted(DownloadTask fileDownloadTask) {

    }
}
