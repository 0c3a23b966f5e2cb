package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.a.a.h_2;
import org.a.a.g.ab;

class DownloadErrorListener extends org.a.a.g.a.a_2 {
    final PreDownLoadActiviry activity;

    DownloadErrorListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void a(String key, h_2 url, ab error) {
        String exceptioncode = error.b();
        String oException = error
                .d();
        if (ab.f
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "url错误!!!");
        } else if (ab.m
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "存储空间不足!!!");
        } else if (ab.c
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "无法访问网络!!!");
        } else if (ab.d_3
                .equals(exceptioncode)) {
            Log.e("PreDownLoadActiviry", "连接超时!!!");
        } else {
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
    public void a(h_2 url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void a(h_2 url, float value, long speed) {
        activity.updateProgress(
                url, value);
    }

    @Override
    public void a(h_2 url, int retryTimes) {
        Log.e("PreDownLoadActiviry",
                "[onFileDownloadStatusRetrying]"
                        + "[retryTimes]" + retryTimes
                        + "[url]" + url.g());
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void b(h_2 url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void c(h_2 url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void d(h_2 url) {
        activity
                .updateProgress(url, 0.0F);
    }

    @Override
    public void e(h_2 url) {
        activity
                .updateProgress(url, 0.0F);
    }
}
