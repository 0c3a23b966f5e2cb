package com.qihoo360.transfer.ui.settings;

import java.util.List;

/**
 * What the user picked on the send screens, kept across the picker fragments and the settings
 * screen for one send. The ringtone choice is kept in ringtoneSelected, the wallpaper choice in
 * wallpaperSelected, the wifi choice in wifiMode.
 */
public class TransferSettings {
    public static final int WIFI_OFF = 0;
    public static final int WIFI_ON = 1;
    /** Wifi configs exist but the user has not chosen yet. */
    public static final int WIFI_AUTO = 2;
    /** The wifiMode value that means the wifi configs are sent. */
    public static final int wifiSelectedState = WIFI_ON;

    /** Whether the wallpaper task runs in this send. */
    public static boolean wallpaperEnabled = false;

    private static TransferSettings instance;

    /** The wifiMode value set once the device has wifi configs to offer. */
    public final int availableWifiState = WIFI_AUTO;

    public boolean ringtoneSelected;
    public boolean wallpaperSelected;
    public int wifiMode = WIFI_OFF;
    public boolean allSelected;
    public boolean ringtoneAvailable;
    public boolean noWallpaper = true;
    public boolean settingsLoading = true;

    public List appList;
    public boolean appsAllSelected;
    public List audioList;
    public boolean audioAllSelected;
    public List bookList;
    public boolean booksAllSelected;
    public List galleryItems;
    public boolean galleryCacheKept;
    public List videos;
    public boolean videoCacheKept;
    public List ringtones;
    public boolean ringtoneCacheKept;

    public List selectedImages;
    public List selectedVideos;
    public List selectedAudios;

    private TransferSettings() {
    }

    public static synchronized TransferSettings getInstance() {
        if (instance == null) {
            instance = new TransferSettings();
        }
        return instance;
    }

    /**
     * Drops the cached item lists and selections; the settings choices stay.
     */
    public void clear() {
        appList = null;
        appsAllSelected = false;
        audioList = null;
        audioAllSelected = false;
        bookList = null;
        booksAllSelected = false;
        galleryItems = null;
        galleryCacheKept = false;
        videos = null;
        videoCacheKept = false;
        ringtones = null;
        ringtoneCacheKept = false;
        selectedImages = null;
        selectedVideos = null;
        selectedAudios = null;
    }

    /**
     * Clears the lists and puts every settings choice back to its start value, for a new send.
     */
    public void reset() {
        clear();
        ringtoneSelected = false;
        wallpaperSelected = false;
        wifiMode = WIFI_OFF;
        allSelected = false;
        ringtoneAvailable = false;
        noWallpaper = true;
        settingsLoading = true;
        wallpaperEnabled = false;
    }
}
