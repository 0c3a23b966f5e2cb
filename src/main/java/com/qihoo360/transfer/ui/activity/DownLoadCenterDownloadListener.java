/*
 * Forwards download-engine status callbacks to the download-center activity so it can track each
 * task. A completed download goes to markTaskDone. Every other callback here ends in
 * updateTaskProgress, and only onDownloading passes the engine's real percent; the rest pass 0. A
 * failure is first logged according to its reason code, and the task is still reported to the
 * activity afterwards.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.adapter.DownloadStatusAdapter;

class DownLoadCenterDownloadListener extends DownloadStatusAdapter {

    final DownLoadCenterAcitivity activity;

    DownLoadCenterDownloadListener(DownLoadCenterAcitivity dl) {
        this.activity = dl;
    }

    @Override
    public void onDownloadCompleted(DownloadTask fileDownloadTask) {
        activity.markTaskDone(fileDownloadTask);
    }

    @Override
    public void onStatusChanged(DownloadTask fileDownloadTask, int retryingTimes) {
        Log.e("DownLoadCenterAcitivity", "[onFileDownloadStatusRetrying][retryTimes]"
                + retryingTimes + "[url]" + fileDownloadTask.getUrl());
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void onDownloadPrepare(DownloadTask fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void onDownloading(DownloadTask fileDownloadTask, float percent, long speed) {
        // percent comes straight from the engine. Every other status callback in this class passes
        // 0 instead.
        activity.updateTaskProgress(fileDownloadTask, percent);
    }

    @Override
    public void onProgressUpdate(DownloadTask fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void onDownloadConnected(DownloadTask fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void onDownloadRemoved(DownloadTask fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void onDownloadFailed(String originalUrl, DownloadTask fileDownloadTask, DownloadException exception) {
        String failCode = exception.getFailReason();
        String failedUrl = exception.getUrl();

        // Each of the four known reason codes gets a fixed log message. Any other code falls
        // through to a detailed log with the URL, the message and the cause.
        if (DownloadException.ERROR_URL.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "url错误!!!");
        } else if (DownloadException.ERROR_NO_SPACE.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "存储空间不足!!!");
        } else if (DownloadException.ERROR_NO_NETWORK.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "无法访问网络!!!");
        } else if (DownloadException.ERROR_TIMEOUT.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "连接超时!!!");
        } else {
            // getCause() may return null, and then throwable.getMessage() throws. The catch logs
            // that exception instead, so the progress update below still runs.
            try {
                Throwable throwable = exception.getCause();
                Log.e("DownLoadCenterAcitivity", "[FAILED][url]"
                        + failedUrl + "  failed reason:" + exception.getMessage() +"  failCause:"+throwable.getMessage());
            } catch (Exception e) {
                Log.e("DownLoadCenterAcitivity", "[FAILED][url][error]" + e);
            }
        }
        // This runs for every failure reason and passes 0 as progress, so the activity is told
        // about the failed task whatever the cause.
        activity.updateTaskProgress(fileDownloadTask, 0);
    }
}
