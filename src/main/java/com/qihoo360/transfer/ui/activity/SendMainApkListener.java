/*
 * Dialog button for the APK category: when apkCheck counts no items it only toggles its checked
 * state; otherwise it opens the APK category through openCategory.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.util.FileCategory;

class SendMainApkListener implements android.content.DialogInterface.OnClickListener {
    final SendMainActivity activity;
    SendMainApkListener(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (activity.apkCheck.getAllCount() == 0) {
            activity.apkCheck.setCheck(!activity.apkCheck.getCheck());
        } else {
            activity.openCategory(FileCategory.APK);
        }
    }
}
