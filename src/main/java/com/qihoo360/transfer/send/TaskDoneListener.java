/*
 * A prepare listener that, once preparation completes, tells the ReceiveDataCenter listener that
 * the run has finished; nothing happens when no listener is set.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.callback.PrepareListener;

class TaskDoneListener implements PrepareListener {
    final ReceiveDataCenter owner;

    TaskDoneListener(ReceiveDataCenter owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
        if (this.owner.listener != null) {
            this.owner.listener.onFinish();
        }

    }
}
