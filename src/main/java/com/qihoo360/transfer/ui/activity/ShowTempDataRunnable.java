/*
 * Runnable that first shows the temp data view and then calls AdvRequest on the receiving
 * activity.
 */
package com.qihoo360.transfer.ui.activity;

class ShowTempDataRunnable implements Runnable {
    final ReceivingDataActivity activity;

    ShowTempDataRunnable(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showTempDataView();
        this.activity.AdvRequest();
    }
}
