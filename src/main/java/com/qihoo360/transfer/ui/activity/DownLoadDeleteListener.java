/*
 * Receives delete-status events from the download library for the download center screen. Of its
 * three callbacks, only a successful delete does anything: it logs the deleted task's file name.
 * Prepared and failed events are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.android.common.log.Log;

import org.zendezo.core.DownloadTask;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.listener.DownloadStatusAdapter;

class DownLoadDeleteListener implements DownloadStatusAdapter {
    final DownLoadCenterAcitivity activity;

    DownLoadDeleteListener(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void onDeletePrepared(DownloadTask task) {
    }

    public void onDeleteFailed(DownloadTask task, DownloadException reason) {
    }

    public void onDeleteSuccess(DownloadTask task) {
        Log.e("DownLoadCenterAcitivity", "[onDeleteDownloadFileSuccess]" + task.getFileName());
    }
}
