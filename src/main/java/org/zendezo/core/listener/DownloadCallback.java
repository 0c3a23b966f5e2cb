package org.zendezo.core.listener;

import java.util.List;

import org.zendezo.core.DownloadTask;

/**
 * 批量删除下载任务的回调，在主线程
 */
public interface DownloadCallback {

    /** 即将删除的任务 */
    void onDeletePrepared(List<DownloadTask> tasks);

    /** 全部处理完：需要删除的任务和实际删除的任务 */
    void onDeleteCompleted(List<DownloadTask> tasks, List<DownloadTask> deleted);

    /** 每处理完一个任务回调一次 */
    void onDeleting(List<DownloadTask> tasks, List<DownloadTask> deleted, List<DownloadTask> skipped, DownloadTask current);
}
