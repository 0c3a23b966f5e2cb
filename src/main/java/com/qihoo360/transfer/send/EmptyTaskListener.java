/*
 * A ReceiveDataCenter prepare listener whose onPrepared does nothing.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.callback.PrepareListener;

class EmptyTaskListener implements PrepareListener {
    final ReceiveDataCenter owner;

    EmptyTaskListener(ReceiveDataCenter owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
    }
}
