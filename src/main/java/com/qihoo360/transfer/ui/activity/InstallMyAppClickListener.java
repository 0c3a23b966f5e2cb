/*
 * On a dialog button press, opens InstallMyAppActivity from ReceiveDataActivity and then finishes
 * ReceiveDataActivity, so going back will not return to it.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;

/**
 * @file : InstallMyAppClickListener.java
 */
class InstallMyAppClickListener implements
        android.content.DialogInterface.OnClickListener {
    private final ReceiveDataActivity activity;

    InstallMyAppClickListener(ReceiveDataActivity act) {
        activity = act;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, InstallMyAppActivity.class);
        intent.putExtra("fromMoreActivity", false);
        activity.startActivity(intent);
        // finish runs after startActivity, so the new screen is launched before this one closes.
        activity.finish();
    }
}
