/*
 * Runs as a Looper thread for the send center: it prepares each TransferStep in groupList with the
 * connection state, signals readiness through ReadyCallback, then stays in the message loop.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

class SendLooperTask implements Runnable {
    final SendDataCenter transfer;
    final Context context;
    final ReadyCallback callback;

    SendLooperTask(SendDataCenter transfer, Context context, ReadyCallback callback) {
        this.transfer = transfer;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Preparing first lets Handlers created during the step preparation bind to this thread;
        // loop() blocks until the looper quits.
        Looper.prepare();
        for (TransferStep is : (ArrayList<TransferStep>) transfer.groupList) {
            is.prepare(context, transfer.connected);
        }
        if (callback != null) {
            callback.onReady();
        }
        Looper.loop();
    }
}
