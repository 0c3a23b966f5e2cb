/*
 * Dialog button handler that opens RestoreContactProcessActivity from
 * RestoreHistoryContactActivity and hands it the chosen file name under the "fileName" extra.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class RestoreFileClickListener implements android.content.DialogInterface.OnClickListener {
    final RestoreHistoryContactActivity activity;
    final String fileName;
    RestoreFileClickListener(RestoreHistoryContactActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("fileName", fileName);
        intent.setClass(activity, RestoreContactProcessActivity.class);
        activity.startActivity(intent);
        // Replaces the default transition with the given enter and exit animation resources; it
        // has to follow startActivity to apply to that launch.
        activity.overridePendingTransition(2131034123, 2131034122);
    }
}
