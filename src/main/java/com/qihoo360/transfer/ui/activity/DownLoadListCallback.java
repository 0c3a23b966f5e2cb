package com.qihoo360.transfer.ui.activity;

import java.util.List;

import org.a.a.g.h;
import org.a.a.h_2;

import com.qihoo360.transfer.util.DownloadTaskManager;

class DownLoadListCallback implements h {
    final DownLoadCenterAcitivity activity;

    DownLoadListCallback(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void a(List startList) {
    }

    /**
     * Only the delete list is acted on. Each task's g() value is removed from DownloadTaskManager,
     * and failures are ignored.
     */
    public void a(List failureList, List deleteList) {
        for (h_2 task : (List<h_2>) deleteList) {
            DownloadTaskManager.getInstance(this.activity).deleteTaskByUrl(task.g());
        }
    }

    public void a(List taskList, List children, List lastest, h_2 current) {
    }
}
