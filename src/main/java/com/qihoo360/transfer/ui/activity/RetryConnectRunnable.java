/*
 * One reconnect attempt, posted by ReceiveHandler 1000 ms after a failed connection. It resends
 * the Wi-Fi transfer request to the stored hotspot with the activity in both callback positions,
 * then counts the attempt in connectCount, which ReceiveHandler compares against sMaxRetry + 5.
 */
package com.qihoo360.transfer.ui.activity;

/**
 * 重连的runnable
 */
class RetryConnectRunnable implements Runnable {
    final ReceiveHandler handler;

    RetryConnectRunnable(final ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.transferSession.sendWifiTransfer(handler.activity.hotspot,
                handler.activity,
                handler.activity);
        handler.activity.connectCount++;
    }
}
