/*
 * Background task started from onDestroy that closes the activity's hotspot and then releases its
 * wake lock, swallowing any exception.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot;

class ShutdownThread extends Thread {

    final ShareFirendSelfAppFragmentActivity activity;

    ShutdownThread(ShareFirendSelfAppFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If closeHotspot throws, the catch is reached before release runs, so the wake lock
            // stays held.
            activity.hotspotManager.closeHotspot();
            activity.wakeLock.release();
        } catch (Exception ignored) {

        }
    }
}
