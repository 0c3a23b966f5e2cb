/*
 * A ReadyCallback whose onReady does nothing; it only holds its SendDataCenter owner.
 */
package com.qihoo360.transfer.send;

class EmptyListener implements ReadyCallback {

    final SendDataCenter owner;

    EmptyListener(SendDataCenter sendDataCenter){
        owner = sendDataCenter;
    }
    @Override
    public void onReady() {
    }
}
