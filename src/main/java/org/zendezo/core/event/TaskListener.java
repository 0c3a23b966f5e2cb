package org.zendezo.core.event;

import org.zendezo.core.DownloadTask;

/**
 * 下载任务创建、变化、删除监听，回调在主线程
 */
public interface TaskListener {

    void onTaskCreated(DownloadTask task);

    void onTaskChanged(DownloadTask task, TaskEvent event);

    void onTaskDeleted(DownloadTask task);
}
