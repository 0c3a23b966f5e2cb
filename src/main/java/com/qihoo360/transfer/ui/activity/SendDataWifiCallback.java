/*
 * When the share service reports shutdown, posts code 101 on uiHandler, which SendDataHandler maps
 * to startConnectCheck.
 */
package com.qihoo360.transfer.ui.activity;

class SendDataWifiCallback implements com.qihoo360.transfer.callback.ShutdownListener {
    final SendDataActivity activity;
    SendDataWifiCallback(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShutdown() {
        activity.uiHandler.obtainMessage(101).sendToTarget();
    }
}
