/*
 * Routes the download library's status callbacks to the activity, and every callback ends in
 * updateProgress. Only onDownloading passes a real fraction; prepare, connect, retry, failure,
 * removal, completion and plain updates all pass 0. Failures are logged first: the four known
 * reason codes each get a fixed message, and any other reason is logged with its URL, message and
 * cause. Here DownloadTask is the imported library type, not the same-package class of that name.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.adapter.DownloadStatusAdapter;

class DownloadErrorListener extends DownloadStatusAdapter {
    final PreDownLoadActiviry activity;

    DownloadErrorListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onDownloadFailed(String key, DownloadTask url, DownloadException error) {
        // The reason string is matched against the library constants in order. oException holds
        // the failing URL, which only the fallback log uses.
        String exceptioncode = error.getFailReason();
        String oException = error
                .getUrl();
        if (DownloadException.ERROR_URL
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "url错误!!!");
        } else if (DownloadException.ERROR_NO_SPACE
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "存储空间不足!!!");
        } else if (DownloadException.ERROR_NO_NETWORK
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "无法访问网络!!!");
        } else if (DownloadException.ERROR_TIMEOUT
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "连接超时!!!");
        } else {
            // The try stops an exception raised while building this log line, for example when
            // getCause returns null, from skipping the progress reset below.
            try {
                Throwable realError = error.getCause();
                Log.e(
                        "PreDownLoadActiviry",
                        "[FAILED][url]" + oException
                                + "  failed reason:"
                                + error.getMessage()
                                + "  failCause:"
                                + realError.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onProgressUpdate(DownloadTask url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onDownloading(DownloadTask url, float value, long speed) {
        // The reported fraction reaches the activity unchanged, and speed is not used.
        activity.updateProgress(
                url, value);
    }

    @Override
    public void onStatusChanged(DownloadTask url, int retryTimes) {
        // Logged as a retry, with the retry count and the task's URL.
        Log.e("PreDownLoadActiviry",
                "[onFileDownloadStatusRetrying]"
                        + "[retryTimes]" + retryTimes
                        + "[url]" + url.getUrl());
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onDownloadPrepare(DownloadTask url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onDownloadConnected(DownloadTask url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onDownloadRemoved(DownloadTask url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void onDownloadCompleted(DownloadTask url) {
        activity
                .updateProgress(url, 0.0F);
    }
}
