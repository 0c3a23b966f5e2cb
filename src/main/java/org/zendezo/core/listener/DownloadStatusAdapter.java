package org.zendezo.core.listener;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;

/**
 * 删除单个下载任务的回调，在主线程
 */
public interface DownloadStatusAdapter {

    /** 即将删除 */
    void onDeletePrepared(DownloadTask task);

    void onDeleteFailed(DownloadTask task, DownloadException exception);

    void onDeleteSuccess(DownloadTask task);
}
