/*
 * Turns app package events into item status changes keyed by package name: added becomes status
 * 30, removed 31 and updated 32, and setItemStatusByName applies them.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadEventListener;

class DownloadResultListener implements
        DownloadEventListener {
    final PreDownLoadActiviry activity;

    DownloadResultListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onAppAdded(String packagename) {
        activity.setItemStatusByName(packagename, 30);
    }

    @Override
    public void onAppRemoved(String packagename) {
        activity.setItemStatusByName(packagename, 31);
    }

    @Override
    public void onAppUpdated(String packagename) {
        activity.setItemStatusByName(packagename, 32);
    }
}
