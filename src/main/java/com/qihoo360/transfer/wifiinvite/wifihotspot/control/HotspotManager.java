/*
 * Opens a Wi-Fi hotspot through hidden WifiManager methods called by reflection, confirms it
 * asynchronously, and afterwards undoes the Wi-Fi, saved-network and mobile-data changes.
 * openHotspot records the device state once, saves the prior AP configuration, starts an open or
 * WPA network and posts a poll task on the main looper. The poll calls reportResult, which leads
 * to dispatchResult. dispatchResult sets the state, notifies and clears every registered listener,
 * and on error triggers restoreWifi. closeHotspot cancels polling, puts back the saved AP
 * configuration, switches the AP off, restores the device state and reports the closed code.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.wifiinvite.wifihotspot.server.FileServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责热点开启/关闭、状态轮询及 Wi‑Fi/移动数据状态恢复。
 * 主要策略：
 * 1. 记录开启热点前的 Wi‑Fi、SSID、移动数据状态，便于关闭后恢复。
 * 2. 开启热点后轮询本机 IP 与热点状态，确认是否生效。
 * 3. HTC 设备额外设置 WifiApProfile。
 */
public class HotspotManager {
	
	/**
	 * Maximum number of poll runs before failure is reported. The first poll runs 1 s after
	 * starting and retries are 1 s apart, so a hotspot that never comes up is reported as an error
	 * about 16 s later.
	 */
	static int maxRetries = 16;
	/**
	 * Raw set of ResultListener objects, guarded by synchronizing on the set itself. A duplicate
	 * listener is stored once, and dispatchResult empties the set, so a listener hears one result
	 * per registration.
	 */
	private HashSet callbacks;
	/**
	 * Goes from DEFAULT to OPENNING on a new open, to OPENED on an OK result, and to CLOSING then
	 * CLOSED on close. Any non-OK result also sets CLOSED.
	 */
	private HotspotState state = HotspotState.DEFAULT;
	private WifiManager wifiManager;
	private IpAddressHelper ipHelper;
	private String macAddress;
	/**
	 * AP configuration found before an open. It is kept until a stop or restore writes it back and
	 * sets it to null, so the next open saves again.
	 */
	private WifiConfiguration savedConfig;
	private Context context;
	private WifiResultInfo resultInfo;
	// 记录进入热点前的 Wi‑Fi/移动数据状态，用于关闭后恢复
	private boolean wasWifiEnabled;
	private String savedSsid;
	private boolean wasMobileDataOn;
	Handler handler;
	Runnable pollTask;
	/**
	 * Number of polls for the current open; openHotspot resets it and each poll run increments it.
	 */
	int retryCount = 0;
/**
 * Set by the first captureWifiState call and never cleared in this class, so the values recorded
 * at that first open are what every later restore uses. restoreWifi does nothing until it is set.
 */
private AtomicBoolean initialized = new AtomicBoolean();
/**
 * True while restoreWifi is running, so a second call made meanwhile returns at once instead of
 * restoring twice.
 */
private AtomicBoolean restoring = new AtomicBoolean();
	public HotspotManager(Context context)
	{
		// The poll task reads this manager's handler, pollTask and retryCount fields directly.
		pollTask = new HotspotPollTask(this);
		this.context = context;
		this.ipHelper = new IpAddressHelper(context);
		this.handler = new Handler(Looper.getMainLooper());
		this.wifiManager = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		
		// Read once, then used as the AP BSSID and recorded in resultInfo as its password.
		this.macAddress = wifiManager.getConnectionInfo().getMacAddress();
		callbacks = new HashSet();
		resultInfo = new WifiResultInfo();
	}
	
	/**
	 * Applies only when Build.MODEL contains the vendor string. It copies SSID and BSSID into the
	 * vendor profile object and marks the profile open with DHCP on. Any reflection failure, such
	 * as a missing field, is swallowed and the config is left unchanged.
	 */
	private void applyHtcApProfileOpen(WifiConfiguration config) {
		if (!Build.MODEL.contains("HTC")) return;
		try {
			// 使用反射定位 HTC 厂商的 WifiApProfile 字段。
			Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			field.setAccessible(true);
			Object profile = field.get(config);
			field.setAccessible(false);
			
			if (profile != null) {
				Field fld = profile.getClass().getDeclaredField("SSID");
				fld.setAccessible(true);
				fld.set(profile, config.SSID);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("BSSID");
				fld.setAccessible(true);
				fld.set(profile, config.BSSID);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("dhcpEnable");
				fld.setAccessible(true);
				fld.setInt(profile, 1);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("secureType");
				fld.setAccessible(true);
				fld.set(profile, "open");
				fld.setAccessible(false);
			}
		} catch (Exception e) {
		}
	}
	
	// 记录进入创建流程时的系统状态，防止重复保存造成覆盖
	private synchronized void captureWifiState(boolean closeData) {
		WifiFacade wifiFacade = new WifiFacade(context);
		// Later opens skip re-recording. For example, if the first open saw Wi-Fi on and a second
		// open finds it off because the AP turned it off, the saved state still says on. Both
		// paths turn mobile data off only when closeData is set and data is currently on.
		if (initialized.getAndSet(true)) {
		    Boolean capable = isCapable();
	        if (closeData && capable && wifiFacade.isMobileDataEnabled()) {
                wifiFacade.disableMobileData();
	        }
			return;
		}
		this.wasWifiEnabled = wifiFacade.isWifiEnabled();
		this.savedSsid = wifiFacade.getCurrentSsid();
		this.wasMobileDataOn = wifiFacade.isMobileDataEnabled();
		Boolean capable = isCapable();
		if (closeData && capable && this.wasMobileDataOn) {
	        wifiFacade.disableMobileData();
		}
	}

	/**
	 * Same as the open variant, except it matches the vendor string in either model or
	 * manufacturer and writes the WPA2-PSK type plus preSharedKey as the profile key.
	 */
	private void applyHtcApProfileWpa(WifiConfiguration config) {
		if (!(Build.MODEL.contains("HTC") || Build.MANUFACTURER.contains("HTC"))) {
			return;
		}
		try {
			Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			field.setAccessible(true);
			Object profile = field.get(config);
			field.setAccessible(false);
			
			if (profile != null) {
				Field fld = profile.getClass().getDeclaredField("SSID");
				fld.setAccessible(true);
				fld.set(profile, config.SSID);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("BSSID");
				fld.setAccessible(true);
				fld.set(profile, config.BSSID);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("secureType");
				fld.setAccessible(true);
				fld.set(profile, "wpa2-psk");
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("key");
				fld.setAccessible(true);
				fld.set(profile, config.preSharedKey);
				fld.setAccessible(false);
				
				fld = profile.getClass().getDeclaredField("dhcpEnable");
				fld.setAccessible(true);
				fld.setInt(profile, 1);
				fld.setAccessible(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 按成功与否分发对应的结果码。
	 */
	void reportResult(boolean success) {
		// Called by the poll task: true dispatches 200 and false dispatches 400.
		if (success) {
			dispatchResult(ResultCode.ResultCodeOK.getCode());
		}
		else {
			dispatchResult(ResultCode.ResultCodeError.getCode());
		}
	}
	
	/**
	 * Matches against resultInfo's SSID, which openHotspot sets to the same value just before
	 * calling. Returns false when the AP is off or its configuration can't be read.
	 */
	private boolean isHotspotWithSsid(String ssid) {
		boolean ret = false;
		if (isHotspotEnabled()) {
			try {
				WifiConfiguration wConfig = getWifiApConfigIfEnabled();
				if (wConfig != null) {
					String apSsid = wConfig.SSID;
					if (apSsid != null && apSsid.equals(resultInfo.getSsid())) {
						ret = true;
					}
				}
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * Calls the hidden setWifiApConfiguration; returns false when the method is missing or throws.
	 */
	private boolean setWifiApConfig(WifiConfiguration config) {
		boolean result = false;
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
			result = (Boolean) method.invoke(wifiManager, config);
			
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Always true, so mobile-data switching depends only on closeData and the recorded data state.
	 */
	private Boolean isCapable() {
	    return true;
	}
	
	/**
	 * Turns station Wi-Fi off first; a SecurityException there returns false without dispatching
	 * anything. It then builds an open configuration with the stored MAC as BSSID and enables the
	 * AP through setWifiApEnabled. A reflection failure dispatches the error code, which notifies
	 * listeners and restores Wi-Fi.
	 */
	private boolean startHotspotOpen()	{
		boolean ret = false;

		try {
			wifiManager.setWifiEnabled(false);
		} catch (SecurityException e) {
			return ret;
		}

		try {
			WifiConfiguration wifiConfig = new WifiConfiguration();

			wifiConfig.SSID = resultInfo.getSsid();
			resultInfo.setPassword(macAddress); // 密码记录为本机 MAC 地址

			wifiConfig.BSSID = macAddress;
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.preSharedKey = null;  // 开放网络不需要密码。

			applyHtcApProfileOpen(wifiConfig);

			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			ret = (Boolean) method.invoke(wifiManager, wifiConfig, true);

			return ret;
		} catch (Exception e) {
			dispatchResult(ResultCode.ResultCodeError.getCode());

			ret = false;
		}

		return ret;
	}
	
	/**
	 * Returns the AP configuration whatever the AP state is, or null when the reflective call
	 * fails.
	 */
	private WifiConfiguration getWifiApConfig()	{
		WifiConfiguration wc = null;
		try	{
			Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
			method.setAccessible(true);
			wc = (WifiConfiguration)method.invoke(wifiManager);
			
		} catch (Exception e) {
		}
		
		return wc;
	}
	
	/**
	 * Same lookup, but returns null unless the AP currently reports enabled.
	 */
	private WifiConfiguration getWifiApConfigIfEnabled() {
		WifiConfiguration wc = null;
		if (isHotspotEnabled())	{
			try	{
				Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
				method.setAccessible(true);
				
				wc = (WifiConfiguration) method.invoke(wifiManager);
				
			} catch (Exception e) {
			}
		}
		return wc;
	}
	
	/**
	 * Switches the AP off with a null configuration; every Throwable is swallowed.
	 */
	private void disableHotspot() {
		WifiConfiguration wc = null;
		
		try	{
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, wc, false);
			
		} catch (Throwable e) {
		}
	}
	
	
	private boolean stopHotspot() {
		boolean ret = true;
		// 先取消轮询。
		handler.removeCallbacks(pollTask);
		// Removing the poll first stops a pending poll from later reporting OK and marking the
		// closed hotspot OPENED.
		try {
			// Returning here still runs the finally block, so an already closed manager still
			// restores Wi-Fi and sends the closed code.
			if (state == HotspotState.CLOSED) {
				return ret;
			}

			state = HotspotState.CLOSING;

			// Restore the old beacon parameters
			if (savedConfig != null && savedConfig.SSID != null) {
				applyHtcApProfileOpen(savedConfig);

				setWifiApConfig(savedConfig);
			}
			else {
				setWifiApConfig(null);
			}

			// The AP is switched off twice, first with null and then with the saved configuration;
			// the second call's result becomes the return value.
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

			method.invoke(wifiManager, null, false);

			ret = (Boolean) method.invoke(wifiManager, savedConfig, false);

			// Clearing this lets the next open save the configuration current at that time.
			savedConfig = null;
		}
		catch (Exception e) {
			ret = false;
		}
		finally {
			// 无论成功与否，都尝试恢复之前的 Wi‑Fi 状态并通知已关闭。
			restoreWifi();
			// The closed code sets CLOSED and notifies listeners; unlike the error code, it does
			// not call restoreWifi a second time.
			dispatchResult(ResultCode.ResultCodeClosed.getCode());

		}

		return ret;
	}
	
	/**
	 * ssid must be non-null because equals is called on it. Returns resultInfo when the hotspot is
	 * already up or starting, or when the start call succeeded. Returns null when the start call
	 * reported failure. The real outcome arrives later through listeners.
	 */
	public synchronized WifiResultInfo openHotspot(String ssid, String key, ResultListener listener, boolean closeData) {
		WifiResultInfo ret = null;

		// Reporting success here notifies every waiting listener and calls
		// FileServer.startInstance again.
		if (ssid.equals(this.resultInfo.getSsid()) && state == HotspotState.OPENED) {
            // 已经开启相同 SSID 的热点，直接返回当前结果
			if (listener != null) {
				synchronized (callbacks) {
					if (listener != null && !callbacks.contains(listener)) {
						callbacks.add(listener);
					}

					reportResult(true);
				}
			}

			ret = this.resultInfo;
		} else {
			// Records the device state on the first open, and may switch mobile data off, before
			// anything else changes.
			captureWifiState(closeData);
			// Reset so this open gets the full maxRetries polls.
			retryCount = 0;
			this.resultInfo.setSsid(ssid);

			// 注册回调函数非重复添加。
			synchronized (callbacks) {
				if (listener != null && !callbacks.contains(listener)) {
					callbacks.add(listener);
				}

				// 已经处于开启中的状态，就不需要进行以下的开启热点操作
				if (state == HotspotState.OPENNING) {
					// An open already in progress will deliver its result to the listener just
					// added, so no second start is made.
					return resultInfo;
				}
			}

			state = HotspotState.OPENNING;
			
			// 热点已以该 SSID 开启时，直接轮询确认
			if (isHotspotWithSsid(this.resultInfo.getSsid())) {
				// The hotspot is already up with this SSID, so it only needs confirming, after 500
				// ms instead of 1000.
				handler.postDelayed(pollTask, 500);
				
				ret = this.resultInfo;
			}
			else {
				// 保存原热点配置，已开启则先关闭再重新开启
				if (savedConfig == null) {
					try	{
						savedConfig = getWifiApConfig();
					}
					catch (Throwable e) {
					}
				}
				
				// An AP already running, for example under another SSID, is switched off before
				// the new one starts.
				if (isHotspotEnabled() ) {
					disableHotspot();
				}
				
				// A null key starts an open network; any other key starts a WPA/WPA2 network that
				// uses it as the passphrase.
				boolean creatOk = key != null?startHotspotWithPassword(key):startHotspotOpen();

				// 异步验证是否开启成功。
				handler.postDelayed(pollTask, 1000);

				// The poll is posted whether or not the start call succeeded; a failed start
				// leaves ret null.
				if (creatOk) {
					ret = resultInfo;
				}
			}
		}

		return ret;
	}
	
	public String getSsid() {
		return resultInfo.getSsid();
	}
	
	public void dispatchResult(int resultCode) {

		// Any code other than 200 sets CLOSED. For 200, the file server is started before
		// listeners run. Listeners are called while holding the callbacks lock and are then
		// removed.
		if (resultCode == ResultCode.ResultCodeOK.getCode()) {
			state = HotspotState.OPENED;

			if (Config.debugMode) {
				Log.i("SimpleServer", "start");
			}

			FileServer.startInstance();
		}
		else {
			state = HotspotState.CLOSED;
		}

		// 通知所有回调后清空回调列表。
		synchronized (callbacks) {
			for (Object listener : callbacks) {
				((ResultListener)listener).onResult(resultCode);
			}

			callbacks.clear();
		}

		// Only the error code restores here; stopHotspot restores on its own before sending the
		// closed code.
		if (resultCode == ResultCode.ResultCodeError.getCode()) {
		    restoreWifi();
		}
	}
	
	/**
	 * Expects resultInfo's SSID to be set already, as openHotspot does. A SecurityException from
	 * disabling Wi-Fi returns false without dispatching. Reflection failures dispatch the error
	 * code.
	 */
	public boolean startHotspotWithPassword(String password) {
		boolean ret = false;
		
		try {
			try	{
				wifiManager.setWifiEnabled(false);
			} catch (SecurityException e) {
				e.printStackTrace();
				return ret;
			}

			WifiConfiguration wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = resultInfo.getSsid();

			resultInfo.setPassword(macAddress); // 密码记录为本机 MAC 地址

			wifiConfig.BSSID = macAddress;
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); // 网络为WPA/WPA2混合模式
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.preSharedKey = password;

			applyHtcApProfileWpa(wifiConfig);

			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			ret = (Boolean) method.invoke(wifiManager, wifiConfig, true);
		}
		catch (Exception e) {
			dispatchResult(ResultCode.ResultCodeError.getCode());

			ret = false;
		}

		return ret;
	}
	
	/**
	 * 关闭热点并恢复开启热点之前的 Wi‑Fi、SSID 与移动数据状态。
	 */
    public void restoreWifi() {
        Log.d("wifi", "wifi want restore!");
        try {
            // Nothing has been recorded yet, so there is no state to restore. These early returns
            // sit outside the try that owns the finally below, so the restoring flag is left as it
            // is.
            if (!initialized.get()) {
                return;
            }
            if (restoring.getAndSet(true)) {
                return;
            }
            Log.d("wifi", "wifi start restore!");

            // Restore the old wifi AP beacon parameters and state
            if (savedConfig != null && savedConfig.SSID != null) {
                applyHtcApProfileOpen(savedConfig);

                setWifiApConfig(savedConfig);
            } else {
                setWifiApConfig(null);
            }

            // Repeats stopHotspot's AP shutdown, so the error path also puts the old AP
            // configuration back.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

            method.invoke(wifiManager, null, false);

            boolean ret = (Boolean) method.invoke(wifiManager, savedConfig, false);

            savedConfig = null;
        } catch (Exception e) {
        }
        try {
            // Restore Wi-Fi state
            WifiFacade wifiFacade = new WifiFacade(context);
            boolean capable = isCapable();
           // Data is turned back on only if it was on when first recorded and is off now.
           if (capable && wasMobileDataOn && !wifiFacade.isMobileDataEnabled()) {
                wifiFacade.enableMobileData();
            }
            if (wasWifiEnabled) {
                int num = 0;
				// Up to three tries to enable Wi-Fi, 100 ms apart; after success it waits 1 s
				// before reconnecting. These sleeps block the calling thread.
				for (num = 0; num < 3; num++) {
					Log.d("wifi", "wifi want enable!");
                    if (!wifiFacade.enableWifi()) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    Log.d("wifi", "wifi enable succeed!");
                    break;
                }

                // Reconnects only when an SSID was recorded and the current one is missing or
                // different. Each connectToSsid call already retries three times inside
                // WifiHelper, so this can make up to nine attempts.
                if (!TextUtils.isEmpty(savedSsid) && (wifiFacade.getCurrentSsid() == null || !wifiFacade.getCurrentSsid().equals(savedSsid))) {
                    for (num = 0; num < 3; num++) {
                        if (wifiFacade.connectToSsid(savedSsid)) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // Cleared in every case so that a later restore can run.
            restoring.set(false);
        }
    }

    /**
     * 外部调用关闭热点入口。
     */
    public boolean closeHotspot() {

		return stopHotspot();
	}
	
	/**
	 * Any reflection failure reads as disabled, so callers then treat the AP as off.
	 */
	public boolean isHotspotEnabled() {
		boolean ret = false;
		
		try	{
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true);
			ret = (Boolean) method.invoke(wifiManager);
		}
		catch (Exception e) {
		}
		
		return ret;
	}

}
