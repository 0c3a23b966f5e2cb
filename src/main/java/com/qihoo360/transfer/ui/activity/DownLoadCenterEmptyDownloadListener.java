package com.qihoo360.transfer.ui.activity;

import org.a.a.h_2;

/**
 * An empty listener which does nothing for every callback.
 */
class DownLoadCenterEmptyDownloadListener implements org.a.a.g.u {
    /**
     * The activity reference is kept, but no callback reads it.
     */
    final DownLoadCenterAcitivity activity;

    DownLoadCenterEmptyDownloadListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h_2 fileDownloadTask) {

    }

    @Override
    public void a(h_2 fileDownloadTask, org.a.a.g.z reason) {
    }

    @Override
    public void b(h_2 fileDownloadTask) {

    }
}
