/*
 * Listens for url changes for the download center but ignores every such event, because
 * onUrlChanged is empty.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.UrlListener;

class DownLoadNetCallback implements UrlListener {
    final DownLoadCenterAcitivity activity;

    DownLoadNetCallback(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void onUrlChanged(String packageName) {
    }
}
