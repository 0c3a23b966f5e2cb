/*
 * Dialog button listener that clears ReceiveSoftActivity.autoInstallAppWorking; once it is false,
 * AutoInstallContinueTask no longer shows its continue-install prompt, since that task needs the
 * flag set.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * @file : AutoInstallStopClickListener.java
 */
class AutoInstallStopClickListener implements DialogInterface.OnClickListener {
    private final ReceiveSoftActivity activity;

    AutoInstallStopClickListener(ReceiveSoftActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.autoInstallAppWorking = false;
    }
}
