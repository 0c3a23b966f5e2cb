/*
 * Activity base that keeps the screen awake for its lifetime and drives sharing over a local
 * hotspot through HotspotController and the FileServer singleton. onCreate acquires the wake lock
 * and the controller and publishes the static instance, so share, getSsid and the other helpers
 * depend on it having run. onDestroy clears the instance and hands closing the hotspot and
 * releasing the wake lock to a ShutdownThread.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.qihoo360.transfer.wifiinvite.wifihotspot.control.HotspotController;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultListener;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.FileServer;

public class ShareFirendSelfAppFragmentActivity extends FragmentActivity {
    private String tag = ShareFirendSelfAppFragmentActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no such activity
     * is alive.
     */
    private static ShareFirendSelfAppFragmentActivity instance = null;

    HotspotController hotspotManager;

    private PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    public static ShareFirendSelfAppFragmentActivity getInstance() {
        return instance;
    }

    /**
     * Any open hotspot is closed before a new one opens under a freshly generated SSID, and the
     * outcome goes to resultListener.
     */
    public void share(ResultListener resultListener) {
        hotspotManager.closeHotspot();
        hotspotManager.openHotspot(HotspotController.generateSsid(), null, resultListener, false);
    }

    public void sendMessage(String url) {
        FileServer.getInstance().setHomeUrl(url);
    }

    public void startHotspot(String url, String title) {
        FileServer.getInstance().registerFile(url, title, this);
    }

    public String getSsid() {
        return hotspotManager.getManager().getSsid();
    }

    public String getAddress() {
        return FileServer.getInstance().getIpAddress() + ":" + FileServer.getInstance().getPort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Dim-screen lock that also turns the screen on when acquired; ShutdownThread releases it
        // after onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
        wakeLock.acquire();

        hotspotManager = HotspotController.getInstance(getApplicationContext());
        instance = this;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
        // The shutdown work starts only after super.onDestroy has returned.
        Thread shutdownThread = new ShutdownThread(this);
        shutdownThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
