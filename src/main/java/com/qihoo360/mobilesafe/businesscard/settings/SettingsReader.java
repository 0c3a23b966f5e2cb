/*
 * Gathers ringtone, wallpaper and Wi-Fi settings into a map keyed by category, where each value is
 * a list of JsonItem. Wi-Fi data comes from a config file that WifiConfigStore writes. The class
 * runs one Wi-Fi backup when it is initialized, and readSettings deletes any existing file so that
 * addWifi writes it again.
 */
package com.qihoo360.mobilesafe.businesscard.settings;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.model.JsonItem;
import com.qihoo360.mobilesafe.businesscard.settings.entry.RingtoneEntry;
import com.qihoo360.mobilesafe.businesscard.settings.entry.WallpaperEntry;
import com.qihoo360.mobilesafe.businesscard.settings.entry.WifiEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsReader {
    static {
        WifiConfigStore.backupWifi();
    }
    
	/**
	 * A category with nothing to report is left out of the map rather than stored as an empty
	 * list, so callers must handle missing keys.
	 */
	public static Map readSettings(Context context){
		Map settingsMap = new ArrayMap();
		addRingtones(settingsMap);
		addWallpaper(settingsMap);
		Log.e("SettingReader", "getSettings");
		File wifiFile=TransferFileUtils.getWifiConfFile();
		// Deleting an existing file makes addWifi below call backupWifi again instead of reusing
		// the earlier file.
		if(wifiFile.exists()){
			Log.e("SettingReader", "wifi缓存文件存在，删除");
			wifiFile.delete();
		}

        // Wi-Fi is included only when a cloud backup exists or the network is connected; otherwise
        // the map has no wifi key.
        if(WifiConfigStore.isExistCloudBackup()){
            Log.e("SettingReader", "isExistQikucloudBackup");
            addWifi(settingsMap);
        }else if(com.qihoo360.transfer.recovery.NetworkUtils.isConnected()){
            addWifi(settingsMap);
        }
        
		
		return settingsMap;
	}
	private static void addWifi(Map settingsBackup) {
		File wifiFile=TransferFileUtils.getWifiConfFile();
		if(wifiFile!=null&&wifiFile.exists()){
			Log.e("SettingReader", "file="+wifiFile.getAbsolutePath());
		}else{
		    WifiConfigStore.backupWifi();
		    Log.e("SettingReader", "backupWifi");
		}
		List<WifiEntry> wifis = WifiConfigStore.getWifiList();
		if (wifis != null && wifis.size() > 0) {
			List<JsonItem> items = new ArrayList<JsonItem>();
			for(WifiEntry entry:wifis){
				items.add(entry);
			}
			settingsBackup.put("wifi", items);
		}
	}
	private static void addRingtones(Map settingsBackup) {
		List<RingtoneEntry> ringtones = RingtoneReader.readRingtones();
            if (ringtones != null && ringtones.size() > 0) {
			List<JsonItem> items = new ArrayList<JsonItem>();
                for (RingtoneEntry entry : ringtones) {
                    items.add(entry);
                }
			settingsBackup.put("ringtone", items);
            }
        }
	private static void addWallpaper(Map settingsBackup) {
		String filePath = WallpaperStore.getWallpaperPath();
        if (!TextUtils.isEmpty(filePath)) {
        	WallpaperEntry entry = new WallpaperEntry();
            entry.setPath(filePath);
			List<JsonItem> items = new ArrayList<JsonItem>();
			items.add(entry);
			settingsBackup.put("wallpaper", items);
        }
	}

}
