package com.qihoo360.transfer.ui.view;

import android.graphics.drawable.Drawable;

/**
 * One app row of the received-apps list: what the row shows, where the app comes from (the other
 * phone or a download) and how far its download and install have got.
 */
public class AppItem {
    /** Row identity: id and key name the row, itemTag is set on its view. */
    public String id;
    public String key;
    public String appKey;
    public String itemTag;
    public int itemType;

    /** Shown texts and icon. */
    public String name;
    public String showName;
    public String title;
    public String description;
    public String detail;
    public String tip;
    public Drawable icon;
    public String iconUrl;
    public String iconPath;
    public String statusText;
    public int statusType;
    public String sizeText;
    public String progressInfo;
    public String speed;
    public int buttonStyle;
    public boolean showAction;
    public boolean showProgress;

    /** Selection. */
    public boolean selectable;
    public boolean checked;
    public boolean clickable;

    /** The app and its files. */
    public String packageName;
    public String version;
    public String versionCode;
    public String latestVersion;
    public String newVersionName;
    public String newVersionCode;
    public String newVersionDesc;
    public String fileName;
    public String filePath;
    public String path;
    public String localPath;
    public String extraInfo;
    public String extraU;
    public boolean isFlashApp;
    public boolean installed;
    public boolean installable;
    public boolean hasUpdate;

    /** Where it comes from: the other phone or the network. */
    public int source;
    public boolean fromNet;
    public String sourceUrl;
    public String url;
    public String downloadUrl;
    public String downloadFile;
    public String altDownloadFile;
    public String updateUrl;
    public String upgradeUrl;
    public String upgradeFileName;

    /** Progress. */
    public int state;
    public int status;
    public int statusCode;
    public boolean downloading;
    public boolean completed;
    public long totalSize;
    public long downloadedSize;
    public long receivedSize;
}
