package com.qihoo360.transfer.ui.activity;

import java.util.List;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.listener.DownloadCallback;

import com.qihoo360.transfer.util.DownloadTaskManager;

class DownLoadListCallback implements DownloadCallback {
    final DownLoadCenterAcitivity activity;

    DownLoadListCallback(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void onDeletePrepared(List startList) {
    }

    /**
     * Only the delete list is acted on. Each task's url is removed from DownloadTaskManager,
     * and failures are ignored.
     */
    public void onDeleteCompleted(List failureList, List deleteList) {
        for (DownloadTask task : (List<DownloadTask>) deleteList) {
            DownloadTaskManager.getInstance(this.activity).deleteTaskByUrl(task.getUrl());
        }
    }

    public void onDeleting(List taskList, List children, List lastest, DownloadTask current) {
    }
}
