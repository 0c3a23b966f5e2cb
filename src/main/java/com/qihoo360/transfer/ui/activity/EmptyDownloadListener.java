package com.qihoo360.transfer.ui.activity;

import org.a.a.h_2;

class EmptyDownloadListener implements org.a.a.g.u {
    final PreDownLoadActiviry activity;

    EmptyDownloadListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void a(h_2 task) {

    }

    @Override
    public void a(h_2 task, org.a.a.g.z action) {

    }

    @Override
    public void b(h_2 task) {

    }
}
