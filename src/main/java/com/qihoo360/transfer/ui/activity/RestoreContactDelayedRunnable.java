/*
 * Runnable that starts activity.restoreHelper with the text given at construction; restoreHelper
 * must be set by the time it runs.
 */
package com.qihoo360.transfer.ui.activity;

class RestoreContactDelayedRunnable implements Runnable {
    final RestoreContactProcessActivity activity;
    final String text;

    RestoreContactDelayedRunnable(final RestoreContactProcessActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.restoreHelper.start(this.text);
    }
}
