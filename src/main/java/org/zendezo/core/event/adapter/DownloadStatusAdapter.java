package org.zendezo.core.event.adapter;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.FileDownloadStatusListener;

/**
 * 下载状态监听的空实现，子类只覆盖关心的回调
 */
public abstract class DownloadStatusAdapter implements FileDownloadStatusListener {

    @Override
    public void onProgressUpdate(DownloadTask task) {
    }

    @Override
    public void onDownloadPrepare(DownloadTask task) {
    }

    @Override
    public void onDownloadConnected(DownloadTask task) {
    }

    @Override
    public void onDownloading(DownloadTask task, float speed, long remainingTime) {
    }

    @Override
    public void onDownloadRemoved(DownloadTask task) {
    }

    @Override
    public void onDownloadCompleted(DownloadTask task) {
    }

    @Override
    public void onDownloadFailed(String url, DownloadTask task, DownloadException exception) {
    }

    @Override
    public void onStatusChanged(DownloadTask task, int retryTimes) {
    }
}
