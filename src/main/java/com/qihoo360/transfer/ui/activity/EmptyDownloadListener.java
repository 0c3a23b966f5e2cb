/*
 * Implements the download library's task listener with empty bodies, so task creation, change and
 * deletion events are accepted and ignored.
 */
package com.qihoo360.transfer.ui.activity;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.TaskEvent;
import org.zendezo.core.event.TaskListener;

class EmptyDownloadListener implements TaskListener {
    final PreDownLoadActiviry activity;

    EmptyDownloadListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onTaskCreated(DownloadTask task) {

    }

    @Override
    public void onTaskChanged(DownloadTask task, TaskEvent action) {

    }

    @Override
    public void onTaskDeleted(DownloadTask task) {

    }
}
