package org.zendezo.core.event;

import org.zendezo.core.DownloadTask;

/**
 * 下载状态监听，回调在主线程
 */
public interface FileDownloadStatusListener {

    /** 任务进入等待队列 */
    void onProgressUpdate(DownloadTask task);

    /** 开始连接 */
    void onDownloadPrepare(DownloadTask task);

    /** 已连接，文件大小已知 */
    void onDownloadConnected(DownloadTask task);

    /**
     * 下载中
     *
     * @param speed 速度，KB/s
     * @param remainingTime 预计剩余时间，秒，未知时为-1
     */
    void onDownloading(DownloadTask task, float speed, long remainingTime);

    /** 任务暂停，退出了下载队列 */
    void onDownloadRemoved(DownloadTask task);

    /** 下载完成 */
    void onDownloadCompleted(DownloadTask task);

    /** 下载失败 */
    void onDownloadFailed(String url, DownloadTask task, DownloadException exception);

    /** 出错后重试，retryTimes为第几次重试 */
    void onStatusChanged(DownloadTask task, int retryTimes);
}
