package com.qihoo360.mobilesafe.businesscard.settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.settings.entry.WifiEntry;
import com.qihoo360.mobilesafe.businesscard.util.SilentInstallUtils;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's saved Wi-Fi networks, kept in the cache file wifi.conf as wpa_supplicant.conf
 * network blocks ("network={ ssid="..." psk="..." key_mgmt=... }"), and the checks for what this
 * app may do with system settings (read the Wi-Fi config, install apps without asking).
 */
public class WifiConfigStore {

	/** Where the system keeps the Wi-Fi configuration; readable only with system rights. */
	private static final String SYSTEM_WIFI_CONF = "/data/misc/wifi/wpa_supplicant.conf";

	/** A Wi-Fi backup left on the storage by a phone backup app. */
	private static final String CLOUD_BACKUP_CONF = "backup/wifi/wpa_supplicant.conf";

	/**
	 * True when the system Wi-Fi file can be read, so keys can be taken along.
	 */
	public static boolean isAvailable() {
		return new File(SYSTEM_WIFI_CONF).canRead();
	}

	private static File getCloudBackupFile() {
		return new File(Environment.getExternalStorageDirectory(), CLOUD_BACKUP_CONF);
	}

	public static boolean isExistCloudBackup() {
		File file = getCloudBackupFile();
		return file.exists() && file.canRead() && file.length() > 0;
	}

	/**
	 * True when this app holds the right to install packages without asking the user.
	 */
	public static boolean canSilentInstall() {
		return SilentInstallUtils.isSilentInstallAvailable();
	}

	public static boolean isAutoInstallEnabled() {
		return canSilentInstall();
	}

	/**
	 * Writes wifi.conf: from the system file or a backup copy when one can be read, else from the
	 * networks WifiManager lists (SSID and key management only).
	 */
	public static void backupWifi() {
		File target = TransferFileUtils.getWifiConfFile();
		if (target == null) {
			return;
		}
		List<WifiEntry> entries = null;
		if (isAvailable()) {
			entries = parse(new File(SYSTEM_WIFI_CONF));
		} else if (isExistCloudBackup()) {
			entries = parse(getCloudBackupFile());
		}
		if (entries == null || entries.size() == 0) {
			entries = readConfiguredNetworks();
		}
		write(target, entries);
	}

	/**
	 * The networks in wifi.conf, each with the cache file as its path.
	 */
	public static List<WifiEntry> getWifiList() {
		File file = TransferFileUtils.getWifiConfFile();
		if (file == null || !file.exists()) {
			return null;
		}
		List<WifiEntry> entries = parse(file);
		for (WifiEntry entry : entries) {
			entry.setPath(file.getPath());
		}
		return entries;
	}

	/**
	 * Adds every network of the received file to the phone's saved networks and returns how many
	 * were added.
	 */
	public static int restore(String path) {
		Context context = TransferApplication.getInstance();
		if (context == null || TextUtils.isEmpty(path)) {
			return 0;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return 0;
		}
		int added = 0;
		for (WifiEntry entry : parse(new File(path))) {
			if (TextUtils.isEmpty(entry.ssid)) {
				continue;
			}
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + entry.ssid + "\"";
			if (!TextUtils.isEmpty(entry.psk)) {
				config.preSharedKey = "\"" + entry.psk + "\"";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			if (wifiManager.addNetwork(config) != -1) {
				added++;
			}
		}
		if (added > 0) {
			wifiManager.saveConfiguration();
		}
		Log.d("WifiConfigStore", "restore " + added + " networks");
		return added;
	}

	private static List<WifiEntry> readConfiguredNetworks() {
		List<WifiEntry> entries = new ArrayList<WifiEntry>();
		Context context = TransferApplication.getInstance();
		if (context == null) {
			return entries;
		}
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> configs = wifiManager != null ? wifiManager.getConfiguredNetworks() : null;
			if (configs != null) {
				for (WifiConfiguration config : configs) {
					WifiEntry entry = new WifiEntry();
					entry.ssid = unquote(config.SSID);
					entry.keyMgmt = config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? "WPA-PSK" : "NONE";
					entry.psk = unquote(config.preSharedKey);
					if (!TextUtils.isEmpty(entry.ssid)) {
						entries.add(entry);
					}
				}
			}
		} catch (SecurityException e) {
			Log.e("WifiConfigStore", "getConfiguredNetworks", e);
		}
		return entries;
	}

	private static String unquote(String value) {
		if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		// A key WifiManager does not show ("*") is no key.
		return "*".equals(value) ? null : value;
	}

	/**
	 * Reads the network blocks of a wpa_supplicant.conf style file.
	 */
	static List<WifiEntry> parse(File file) {
		List<WifiEntry> entries = new ArrayList<WifiEntry>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			WifiEntry current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("network=")) {
					current = new WifiEntry();
				} else if (line.equals("}")) {
					if (current != null && !TextUtils.isEmpty(current.ssid)) {
						entries.add(current);
					}
					current = null;
				} else if (current != null) {
					int eq = line.indexOf('=');
					if (eq > 0) {
						String key = line.substring(0, eq).trim();
						String value = unquote(line.substring(eq + 1).trim());
						if ("ssid".equals(key)) {
							current.ssid = value;
						} else if ("psk".equals(key)) {
							current.psk = value;
						} else if ("key_mgmt".equals(key)) {
							current.keyMgmt = value;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("WifiConfigStore", "parse " + file, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return entries;
	}

	private static void write(File file, List<WifiEntry> entries) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
			for (WifiEntry entry : entries) {
				writer.write("network={\n");
				writer.write("\tssid=\"" + entry.ssid + "\"\n");
				if (!TextUtils.isEmpty(entry.psk)) {
					writer.write("\tpsk=\"" + entry.psk + "\"\n");
				}
				writer.write("\tkey_mgmt=" + (TextUtils.isEmpty(entry.keyMgmt) ? (TextUtils.isEmpty(entry.psk) ? "NONE" : "WPA-PSK") : entry.keyMgmt) + "\n");
				writer.write("}\n");
			}
			writer.flush();
		} catch (Exception e) {
			Log.e("WifiConfigStore", "write " + file, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
