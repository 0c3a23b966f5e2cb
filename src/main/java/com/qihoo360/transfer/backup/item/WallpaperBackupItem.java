/*
 * Sends the current wallpaper and restores received wallpaper files on the other side. run asks
 * WallpaperStore for the wallpaper path and, only when an observer is given, records it under
 * "Wallpaper" with no extra value. verify hands each received file to
 * WallpaperStore.restoreWallpaper in order and reports progress under the label. Total bytes is
 * fixed at 1, used bytes is the SendTally count, and the file count is read from the "wallpaper"
 * contact group.
 */
package com.qihoo360.transfer.backup.item;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.settings.WallpaperStore;
import com.qihoo360.mobilesafe.businesscard.settings.entry.MediaEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.send.TransferObserver;
import com.qihoo360.transfer.send.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallpaperBackupItem implements TransferTask {

    /**
     * Once verify sets it, it stays true for the life of this object.
     */
    private boolean restored = false;
    private String label = "";
    private Context context = TransferApplication.getInstance();

    public WallpaperBackupItem() {
        label = context.getResources().getString(2131231199);
    }

    @Override
    public String getKey() {
        return "Wallpaper";
    }

    @Override
    public String prepare(String value, String preKey, Object anchor, TransferObserver callback) {
        return context != null ? context.getResources().getString(2131231276) : "";
    }

    @Override
    public void run(TransferObserver callback) {
        if (callback != null) {
            String uri = WallpaperStore.getWallpaperPath();
            if(!TextUtils.isEmpty(uri)) {
                callback.onRecord(uri, "Wallpaper", null);
            }
        }
    }

    @Override
    public boolean verify(ArrayList<File> data, TransferObserver callback) {
        if (data == null || data.size() == 0) {
            return false;
        }

        int touchCount = 0;
        // Same integer stepping as the ringtone item: two files give 50 and then 100, followed by
        // the closing 100 below.
        int step = 100 / data.size();
        for(File file : data) {
            WallpaperStore.restoreWallpaper(file);
            // Set without checking what restoreWallpaper did, so any non-empty batch makes verify
            // return true.
            restored = true;
            if (Config.debugMode) {
                Log.i("REC", "还原壁纸：" + restored);
            }

            if (callback != null) {
                touchCount += step;
                callback.onProgress(touchCount, label, this);
            }
        }

        if (callback != null) {
            callback.onProgress(100, label, this);
        }

        return restored;
    }

    @Override
    public float getWeight() {
        return 0.5f;
    }

    @Override
    public void prepareFor(TransferObserver callback) {

    }

    @Override
    public int getFileCount() {
        Map<String, List<MediaEntry>> maps = TransferFacade.getInstance().getBusinessCard().getContactGroups(context);
        List<MediaEntry> list = maps.get("wallpaper");
        return list == null ? 0 : list.size();
    }

    @Override
    public long estimateSize(TransferObserver callback) {
        return 0;
    }

    @Override
    public long getTotalBytes() {
        // A constant 1, whatever was sent.
        return 1;
    }

    @Override
    public long getUsedBytes() {
        return SendTally.getInstance().getCount("Wallpaper");
    }
}
