package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.a.a.g.ab;
import org.a.a.h_2;

/**
 * Forwards download callbacks to the activity. Every callback ends by refreshing that task's
 * progress, passing 0 except in the percent callback.
 */
class DownLoadCenterDownloadListener extends org.a.a.g.a.a_2 {

    final DownLoadCenterAcitivity activity;

    DownLoadCenterDownloadListener(DownLoadCenterAcitivity dl) {
        this.activity = dl;
    }

    @Override
    public void e(h_2 fileDownloadTask) {
        activity.markTaskDone(fileDownloadTask);
    }

    @Override
    public void a(h_2 fileDownloadTask, int retryingTimes) {
        Log.e("DownLoadCenterAcitivity", "[onFileDownloadStatusRetrying][retryTimes]"
                + retryingTimes + "[url]" + fileDownloadTask.g());
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void b(h_2 fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void a(h_2 fileDownloadTask, float percent, long speed) {
        // This is the only callback that passes a real percent; all the others reset progress to
        // 0.
        activity.updateTaskProgress(fileDownloadTask, percent);
    }

    @Override
    public void a(h_2 fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void c(h_2 fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void d(h_2 fileDownloadTask) {
        activity.updateTaskProgress(fileDownloadTask, 0);
    }

    @Override
    public void a(String originalUrl, h_2 fileDownloadTask, ab exception) {
        String failCode = exception.b();
        String failedUrl = exception.d();

        if (ab.f.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "url错误!!!");
        } else if (ab.m.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "存储空间不足!!!");
        } else if (ab.c.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "无法访问网络!!!");
        } else if (ab.d_3.equals(failCode)) {
            Log.e("DownLoadCenterAcitivity", "连接超时!!!");
        } else {
            // A null cause makes getMessage throw, and the catch turns that into a shorter log
            // line.
            try {
                Throwable throwable = exception.getCause();
                Log.e("DownLoadCenterAcitivity", "[FAILED][url]"
                        + failedUrl + "  failed reason:" + exception.getMessage() +"  failCause:"+throwable.getMessage());
            } catch (Exception e) {
                Log.e("DownLoadCenterAcitivity", "[FAILED][url][error]" + e);
            }
        }
        // Runs for every failure code, after the log line.
        activity.updateTaskProgress(fileDownloadTask, 0);
    }
}
