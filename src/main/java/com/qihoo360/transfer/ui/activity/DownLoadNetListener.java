/*
 * Forwards app install events to the download center, which refreshes the row for the given
 * package with one code per event: 30 for added, 32 for updated and 31 for removed.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadEventListener;

class DownLoadNetListener implements DownloadEventListener {
    final DownLoadCenterAcitivity activity;

    DownLoadNetListener(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void onAppAdded(String packageName) {
        this.activity.refreshItemByPackage(packageName, 30);
    }

    public void onAppUpdated(String packageName) {
        this.activity.refreshItemByPackage(packageName, 32);
    }

    public void onAppRemoved(String packageName) {
        this.activity.refreshItemByPackage(packageName, 31);
    }
}
