/*
 * Turns an install-success report, keyed by file name, into a status-36 message for the matching
 * row of the download center's task list.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.util.InstallListener;

class DownLoadNameCallback implements InstallListener {
    final DownLoadCenterAcitivity activity;

    DownLoadNameCallback(DownLoadCenterAcitivity acitivity) {
        this.activity = acitivity;
    }

    public void onSuccess(String fileName) {
        int i = 0;
        while (i < this.activity.taskList.size()) {
            DownLoadItem item = (DownLoadItem) this.activity.taskList.get(i);
            // Rows with no file name never match. Only the first match is posted, and no match
            // posts nothing.
            if (TextUtils.isEmpty(item.fileName) || !item.fileName.equals(fileName)) {
                i++;
            } else {
                this.activity.postMessage(1001, i, 36);
                return;
            }
        }
    }

    public void onError(String packageName) {
    }
}
