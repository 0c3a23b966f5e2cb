/*
 * Posts one status message to ReceiveDataActivity's handler on each run: what 111 while connecting
 * is true, otherwise what 102. Because connecting is a boolean, exactly one message is sent every
 * run.
 */
package com.qihoo360.transfer.ui.activity;

/**
 * @file : ReceiveDataStatusTask.java
 */
class ReceiveDataStatusTask implements Runnable {
    private final ReceiveDataActivity activity;

    ReceiveDataStatusTask(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        if (!activity.connecting) {
            activity.handler.obtainMessage(102).sendToTarget();
        } else if (activity.connecting) {
            activity.handler.obtainMessage(111).sendToTarget();
        }
    }
    
}
