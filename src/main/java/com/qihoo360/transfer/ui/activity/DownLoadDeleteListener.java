package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.a.a.g.a_2;
import org.a.a.g.b_2;
import org.a.a.h_2;

/**
 * Only deletion success is handled, by logging the task's m() value. Both a() callbacks are
 * ignored.
 */
class DownLoadDeleteListener implements a_2 {
    final DownLoadCenterAcitivity activity;

    DownLoadDeleteListener(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void a(h_2 task) {
    }

    public void a(h_2 task, b_2 reason) {
    }

    public void b(h_2 task) {
        Log.e("DownLoadCenterAcitivity", "[onDeleteDownloadFileSuccess]" + task.m());
    }
}
