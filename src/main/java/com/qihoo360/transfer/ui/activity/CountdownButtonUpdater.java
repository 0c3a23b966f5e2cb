/*
 * Runs a once-per-second countdown on the positive button of the activity's countdown dialog. It
 * reads the static EraseActivity.countdownValue, shows the remaining seconds and keeps the button
 * disabled, then enables it with the plain confirm text once the value reaches 0.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class CountdownButtonUpdater implements Runnable {
    CountdownButtonUpdater(EraseActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
        public void run() {
            // At zero the button is enabled, its label loses the seconds suffix, and it takes the
            // negative button's current text color.
            if (EraseActivity.countdownValue == 0) {
                activity.countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                activity.countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(EraseActivity.lastConfirmText);
                activity.countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.countdownDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
            } else {
                // Post-decrement: with countdownValue at 3 the label shows "(3S)" and the field
                // becomes 2.
                activity.countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(EraseActivity.lastConfirmText + "("+ EraseActivity.countdownValue--+"S)");
                activity.countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // Reposting activity.countdownRunnable keeps the countdown going. The zero branch
                // posts nothing, so the chain ends there.
                activity.handler.postDelayed(activity.countdownRunnable, 1000);
            }
        }


	final EraseActivity activity;
    }
