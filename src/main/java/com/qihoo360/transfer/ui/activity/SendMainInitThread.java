/*
 * Background thread whose run calls submitAll on the SendTally singleton, keeping that work off
 * the thread that starts it.
 */
package com.qihoo360.transfer.ui.activity;

class SendMainInitThread extends Thread {
    final SendMainActivity activity;
    SendMainInitThread(SendMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        com.qihoo360.transfer.send.SendTally.getInstance().submitAll();
    }
}
