/*
 * Waits for a client connection by reposting itself every 500 ms on the owner's handler and
 * decrementing retryCount on each run. It starts sending once clientConnected is set or the
 * retries run out, and clears the flag either way. With retryCount 10 it sends no later than nine
 * reposts, about 4.5 s, after its first run.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.cloneit.TransferApplication;

class WaitPoller implements Runnable {

    final SendDataCenter owner;

    WaitPoller(SendDataCenter sendDataCenter){
        owner = sendDataCenter;
    }

    @Override
    public void run() {
        owner.retryCount--;
        if (owner.retryCount <= 0) {
            owner.startSend();
            TransferApplication.getInstance().clientConnected = false;
        } else {
            if (TransferApplication.getInstance().clientConnected) {
                owner.startSend();
                TransferApplication.getInstance().clientConnected = false;
            } else {
                owner.handler.postDelayed(this, 500l);
            }
        }
    }
}
