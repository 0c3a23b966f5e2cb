/*
 * Drives Wi-Fi for a sharing flow: opening and closing a hotspot, scanning for hotspots whose SSID
 * matches a registered share circle, joining one, and saving and restoring phone state. Hotspot
 * and network calls go to ApManager and WifiManagerHelper. Slow waits run on GlobalThread's
 * executor or a new thread and report back by sending integer message codes to caller-supplied
 * Handlers. Broadcast receivers are registered and unregistered under the object's monitor, each
 * with a flag so that unregistering without a prior register does nothing. Opening over a hotspot
 * with another SSID first closes it through an ApOpenHandler, which reopens it when the close
 * reports back.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.callback.RestoreCallback;
import com.dalbemex.wifi.model.HotspotInfo;
import com.dalbemex.wifi.util.ApState;
import com.dalbemex.wifi.util.ShareCircle;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.dalbemex.wifi.receiver.WifiApStatusChangeReceiver;
import com.dalbemex.wifi.receiver.WifiRSSIChangeReceiver;
import com.dalbemex.wifi.receiver.WifiSearchResultReceiver;
import com.dalbemex.wifi.receiver.WifiStateChangeReceiver;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiConnectManager {

    /**
     * Package-private so the waiter and handler classes in this package, such as ApEnableWaiter,
     * can reach the hotspot and Wi-Fi helpers through this manager.
     */
    ApManager apManager;
    WifiManagerHelper wifiHelper;
    Context context;

    /* 连接状态变化的接收器 */
    private WifiStateChangeReceiver connectStateReceiver;

    /* 搜索时连接状态变化的接收器 */
    private WifiStateChangeReceiver searchStateReceiver;

    /* AP状态变化的接收器 */
    private WifiApStatusChangeReceiver apStatusReceiver;

    private WifiSearchResultReceiver searchResultReceiver;

    private WifiRSSIChangeReceiver rssiReceiver;

    private boolean apReceiverRegistered = false;
    private boolean rssiReceiverRegistered = false;
    private boolean connectReceiverRegistered = false;
    private boolean searchReceiverRegistered = false;

    /**
     * Volatile so worker threads see changes made here. connectWifi clears it before starting a
     * ConnectWaiter, and markConnecting sets it.
     */
    volatile boolean connecting = false;

    /* 保存从WiFi列表中找到的AP点的信息 */
    private Map foundApMap;
    public static long connectTimeoutMs = 3000L;

    String currentSsid;
    private PhoneStateHolder wifiStateSaver;

    public WifiConnectManager(Context context) {
        this.context = context;
        wifiHelper = new WifiManagerHelper(this.context);
        apManager = new ApManager(this.context);
        // Keyed by scan-result SSID; refreshShareCircleList clears and refills it on every
        // non-empty scan.
        foundApMap = new ConcurrentHashMap();
        SDKLog.log("------ Clear FoundShareCircles.");
    }

    /**
     * Checks the lowercased capabilities in a fixed order, so the first match wins. For example,
     * "[WPA2-PSK-CCMP][ESS]" contains "psk" and gives 2, a string with both "wep" and "psk" gives
     * 1, and no match gives 0.
     */
    private int getSecurityCode(ScanResult result) {
        String capabilities = result.capabilities.toLowerCase();
        int code = 0;
        if (capabilities.contains("wapi-psk")) {
            code = 4;
        } else if (capabilities.contains("wapi-cert")) {
            code = 5;
        } else if (capabilities.contains("wep")) {
            code = 1;
        } else if (capabilities.contains("psk")) {
            code = 2;
        } else if (capabilities.contains("eap")) {
            code = 3;
        } else if (capabilities.contains("wap")) {
            code = 6;
        }

        return code;
    }


    /**
     * An accepted enable request hands polling to ApEnableWaiter on the shared executor so this
     * thread is not blocked. A refused request sends 3 at once, the same code the waiter sends on
     * timeout.
     */
    void openAp(final WifiConfiguration wifiConfig, final Handler replyHandler) {
        boolean result = false;
        result = apManager.setApEnabled(wifiConfig, true);

        if (result) {
            GlobalThread.getExecutor().execute(new ApEnableWaiter(this, replyHandler));
        } else {
            SDKLog.log("Open ap failed. direct failed after setwifiapenable");
            replyHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Synchronized test-and-set: only the first caller after connecting was cleared gets true.
     */
    final synchronized boolean markConnecting() {
        if (!connecting) {
            connecting = true;
            return true;
        }
        return false;
    }

    public void openApWithConfig(final WifiConfiguration wifiConfig, final boolean clearWifi, final Handler replyHandler) {
        // 关闭移动数据
        if (clearWifi) {
            if (apManager.isMobileDataEnabled()) {
                apManager.setMobileDataEnabled(false);
            }
        }
        WifiConfiguration prevWifiConfig = apManager.getApConfiguration();
        // If the hotspot is ENABLED with the same SSID, the reply is 2 at once. If it is ENABLED
        // with another SSID or an unreadable config, it is closed first and ApOpenHandler reopens
        // it with wifiConfig. In any other state it is opened directly.
        if (apManager.getApStateEnum() == ApState.ENABLED) {
            if (prevWifiConfig != null && WifiConfigBuilder.isSameSsid(wifiConfig.SSID, prevWifiConfig.SSID)) {
                SDKLog.log("Same ssid Ap is already opened.");
                replyHandler.sendEmptyMessage(2);
            } else {
                closeAp(new ApOpenHandler(this, context.getMainLooper(), replyHandler, wifiConfig));
            }
        } else {
            openAp(wifiConfig, replyHandler);
        }
    }

    public void closeAp(final Handler replyHandler) {
        // Disabling passes a null config, and ApStopWaiter then watches the result on the
        // executor. When the hotspot is already off, 5 goes out at once, which ApOpenHandler takes
        // as the signal to open.
        if (apManager.isApEnabled()) {
            apManager.setApEnabled(null, false);
            GlobalThread.getExecutor().execute(new ApStopWaiter(this, replyHandler));
        } else {
            SDKLog.log("Ap\u5df2\u7ecf\u662f\u5173\u95ed\u72b6\u6001\uff0c\u8fd4\u56de\u6210\u529f");
            replyHandler.sendEmptyMessage(5);
        }
    }

    public synchronized void registerRssiReceiver(Handler handler, String ssid) {
        // Unregistering first keeps at most one RSSI receiver registered. It is registered on
        // context itself, and unregisterRssiReceiver uses the same context.
        unregisterRssiReceiver();
        rssiReceiver = new WifiRSSIChangeReceiver(handler, ssid);
        context.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        rssiReceiverRegistered = true;
        SDKLog.log("Registe Connect Service.");
    }

    public void resetWifi(Handler handler, boolean clearCurrentAp) {
        if (clearCurrentAp) {
            wifiHelper.enableWifi();
        }

        // If Wi-Fi does not come on within 3 s, only 772 is sent. Otherwise share-circle configs
        // are forgotten, the RSSI receiver is dropped, the scan list goes out as 771, and then 770
        // is sent.
        if (!wifiHelper.startScan()) {
            handler.sendEmptyMessage(772);
        } else {
            clearUnusedConfigurations();
            unregisterRssiReceiver();
            refreshShareCircleList(handler);
            handler.sendEmptyMessage(770);
        }
    }

    public void restoreWifiState(RestoreCallback restoreCallback) {
        if (wifiStateSaver != null) {
            SDKLog.log("restoreWifiState  .");
            wifiStateSaver.restoreState(restoreCallback);
        }
    }

    public void connectWifi(String ssid, String shareKey, int securityType, Handler replyHandler, boolean isClientMode) {
        SDKLog.log("Start connect to " + ssid);

        if (isClientMode) {
            wifiHelper.enableWifi();
        }

        // currentSsid is kept without quotes, while the raw ssid goes on to the helper and the
        // RSSI receiver.
        currentSsid = ssid.replace("\"", "");

        int addResult = wifiHelper.connectWifi(ssid, shareKey, securityType, "wt");
        // A non-negative result is a network id. connecting is cleared before the waiter starts so
        // a later markConnecting can succeed. The RSSI receiver is registered before the waiter so
        // RssiHandler receives signal changes during the wait. Failure sends 260.
        if (addResult >= 0) {
            SDKLog.log("true addNetwork: ssid: " + ssid);
            connecting = false;
            registerRssiReceiver(new RssiHandler(this, context.getMainLooper(), replyHandler), ssid);
            GlobalThread.getExecutor().execute(new ConnectWaiter(this, replyHandler, addResult));

        } else {
            replyHandler.sendEmptyMessage(260);
            SDKLog.log("false addNetwork: " + ssid);
        }
    }

    public void openAp(String ssid, String shareKey, int securityType, boolean clearWifi, Handler replyHandler) {
        SDKLog.log("Open ap ssid: " + ssid);

        // The configuration is tagged "ap" and then follows the same three-way logic as
        // openApWithConfig.
        WifiConfiguration wifiConfig = WifiConfigBuilder.createConfiguration(ssid, shareKey, securityType, "ap");
        openApWithConfig(wifiConfig, clearWifi, replyHandler);
    }

    public boolean disconnectWifi() {
        return wifiHelper.disconnect();
    }

    public boolean waitForWifiEnabled(long waitTimeOut) {
        return wifiHelper.waitForWifiEnabled(waitTimeOut);
    }

    public boolean disconnect(boolean withNetId) {

        // The share circle is looked up from the current SSID before disconnecting. The network is
        // forgotten only when it belongs to a registered circle, and the disconnect result is
        // returned, not the removal result.
        if (withNetId) {
            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            ShareCircle shareCircle = wifiInfo == null ? null : ShareCircleRegistry.findBySsid(wifiInfo.getSSID());
            boolean isDisconnected = disconnectWifi();
            if (shareCircle != null) {
                wifiHelper.removeNetwork(wifiInfo.getNetworkId());
            }
            return isDisconnected;
        } else {
            return wifiHelper.disconnect();
        }
    }


    /**
     * Forgets each saved network whose unquoted SSID matches a registered share circle, then
     * persists the list. An exception is logged, and removals already made stay in place.
     */
    public void clearUnusedConfigurations() {
        try {
            List networks = wifiHelper.getConfiguredNetworks();

            if (networks != null) {
                Iterator iter = networks.iterator();

                WifiConfiguration configuration;

                while (iter.hasNext()) {
                    configuration = (WifiConfiguration) iter.next();

                    String networkssid = configuration.SSID.replace("\"", "");

                    ShareCircle registeredCircle = ShareCircleRegistry.findBySsid(networkssid);
                    if (registeredCircle != null) {

                        SDKLog.log("need to forget config: " + configuration.SSID + " --- shareCircleName: " + registeredCircle.name);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + configuration.SSID);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + wifiHelper.removeNetwork(configuration.networkId));
                    }
                }
                Log.e("REMOVE", "[clearNouseConfiguration]" + wifiHelper.saveConfiguration());

            }
        } catch (Exception e) {
            Log.e("REMOVE", "[clearNouseConfiguration][error]  " + e);
            SDKLog.log(android.util.Log.getStackTraceString(e));
        }
    }

    public void notifyRestored(Handler replyHandler) {
        SDKLog.log("\u901a\u77e5\u4e0a\u5c42\u5df2\u7ecf\u6062\u590d");
        replyHandler.sendEmptyMessage(5);

    }

    /**
     * The holder is created once and reused, so restoreWifiState does nothing until this has been
     * called at least once.
     */
    public void saveWifiState() {
        if (wifiStateSaver == null) {
            SDKLog.log("saveWifiState");

            wifiStateSaver = new PhoneStateHolder(this);
        }
        wifiStateSaver.saveState();
    }

    /**
     * Registered on the application context, as the search pair is, and unregisterApReceiver uses
     * the same context.
     */
    public synchronized void registerApReceiver(Handler handler) {
        apStatusReceiver = new WifiApStatusChangeReceiver(handler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        context.getApplicationContext().registerReceiver(apStatusReceiver, intentFilter);
        apReceiverRegistered = true;

        SDKLog.log("Registe Create Ap Service.");
    }

    public synchronized void unregisterApReceiver() {
        try {
            if (apReceiverRegistered) {
                // The flag is cleared before unregistering, so if unregisterReceiver throws, the
                // next call does not try again.
                apReceiverRegistered = false;

                context.getApplicationContext().unregisterReceiver(apStatusReceiver);
                SDKLog.log("Unregiste Create Ap Service.");
            }
        } catch (Exception e) {
            SDKLog.log(android.util.Log.getStackTraceString(e));
        }
    }

    public synchronized void registerConnectReceiver(Handler handler) {
        connectStateReceiver = new WifiStateChangeReceiver(handler);
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        context.registerReceiver(connectStateReceiver, intentFilter);
        connectReceiverRegistered = true;

        SDKLog.log("Registe Connect Service.");
    }

    public synchronized void unregisterRssiReceiver() {
        try {
            if (rssiReceiverRegistered) {
                rssiReceiverRegistered = false;
                context.unregisterReceiver(rssiReceiver);

                SDKLog.log("Unregiste RSSI Service.");
            }
        } catch (Exception e) {
            SDKLog.log(android.util.Log.getStackTraceString(e));
        }
    }

    public synchronized void registerSearchReceiver(Handler handler) {
        searchStateReceiver = new WifiStateChangeReceiver(handler);
        searchResultReceiver = new WifiSearchResultReceiver(handler);


        context.getApplicationContext().registerReceiver(searchStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        context.getApplicationContext().registerReceiver(searchResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        searchReceiverRegistered = true;

        SDKLog.log("Registe Search Service.");
    }

    /**
     * Matching scan entries become HotspotInfo values in foundApMap keyed by SSID, so several
     * access points with one SSID collapse to the last one seen. The map is cleared only for a
     * non-empty scan, so an empty scan returns an empty collection but keeps the old entries.
     */
    public Collection refreshShareCircleList(Handler handler) {
        List scanResultList = wifiHelper.getScanResults();
        Collection expectCircleResult = new ArrayList();

        if (scanResultList != null && scanResultList.size() > 0) {
            SDKLog.log("refreshShareCircleList... get wifi list");
            foundApMap.clear();
            Iterator iterator = scanResultList.iterator();
            while (iterator.hasNext()) {
                ScanResult result = (ScanResult) iterator.next();
                ShareCircle registerCircle = ShareCircleRegistry.findBySsid(result.SSID);
                if (registerCircle != null) {

                    SDKLog.debug("shareCircleName: " + (registerCircle.name) + " - SSID: " + result.SSID + " - appInfo: " + GlobalData.appInfo.name);

                    HotspotInfo hotspotInfo = new HotspotInfo(registerCircle.name, wifiHelper.getSecurityType(result));

                    hotspotInfo.ssid = result.SSID;
                    hotspotInfo.password = result.BSSID;

                    // Open networks (code 0) get an empty authKey; any other match fetches the key
                    // for the circle's name from the registry.
                    if (getSecurityCode(result) == 0) {
                        hotspotInfo.authKey = "";
                    } else {
                        hotspotInfo.authKey = ShareCircleRegistry.getAuthKey(hotspotInfo.shareCircleName);
                    }
                    SDKLog.debug("Found WifiAP " + hotspotInfo.shareCircleName + " created by " + GlobalData.appInfo.name);

                    foundApMap.put(result.SSID, hotspotInfo);
                }

            }

            if (foundApMap.size() > 0) {
                expectCircleResult.clear();
                if (foundApMap.size() > 0) {
                    Iterator apIter = foundApMap.values().iterator();
                    while (apIter.hasNext()) {
                        HotspotInfo type = (HotspotInfo) apIter.next();
                        // Duplicates are skipped by contains, so HotspotInfo equality decides what
                        // counts as the same entry.
                        if (!expectCircleResult.contains(type)) {
                            expectCircleResult.add(type);
                        }
                    }

                }
            }
        }

        // Message 771 carries the collection in obj; with a null handler the collection is only
        // returned.
        if (handler != null) {
            Message message = new Message();
            message.what = 771;
            message.obj = expectCircleResult;
            handler.sendMessage(message);

            SDKLog.log("InSearch, New Scanresult is OK.");
        }

        // Every call starts a new DelayedWifiTask thread, even when handler is null or nothing
        // matched.
        new Thread(new DelayedWifiTask(this)).start();
        return expectCircleResult;
    }

    public synchronized void unregisterConnectReceiver() {
        try {
            if (connectReceiverRegistered) {
                connectReceiverRegistered = false;
                context.unregisterReceiver(connectStateReceiver);

                SDKLog.log("Unregiste Connect Service.");
            }
        } catch (Exception e) {
            SDKLog.log(android.util.Log.getStackTraceString(e));
        }
    }

    public synchronized void unregisterSearchReceiver() {
        try {
            if (searchReceiverRegistered) {
                searchReceiverRegistered = false;
                context.getApplicationContext().unregisterReceiver(searchStateReceiver);
                context.getApplicationContext().unregisterReceiver(searchResultReceiver);

                SDKLog.log("Unregiste Search Service.");
            }

        } catch (Exception e) {
            SDKLog.log(android.util.Log.getStackTraceString(e));
        }
    }

    public void stopAp() {
        if (apManager.isApEnabled()) {
            // Close replies go to a PassThroughHandler on the main looper. Wi-Fi is then switched
            // on without waiting for the close to finish.
            closeAp(new PassThroughHandler(this, context.getMainLooper()));
        }

        wifiHelper.enableWifi();
    }

    public void disableWifi() {
        wifiHelper.disableWifi();
    }

    public void resetWifiState() {
        // Since stopAp ends by enabling Wi-Fi, the first branch leaves an enable request as the
        // last step and the second leaves Wi-Fi disabled.
        if (waitForWifiEnabled(3000L)) {
            disableWifi();
            stopAp();
        } else {
            stopAp();
            disableWifi();
        }
    }
}
