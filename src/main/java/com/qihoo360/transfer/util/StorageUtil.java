package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.qihoo360.cloneit.TransferApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's storage volumes, primary first.
 */
public class StorageUtil {

    /**
     * The primary volume is labelled "SDCARD", removable ones "SDCARD_EXT". Without
     * includeUnmounted only mounted volumes are listed.
     */
    public static List<StorageVolume> getVolumes(Context context, boolean includeUnmounted) {
        List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        StorageManager sm = context == null ? null
                : (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm != null && Build.VERSION.SDK_INT >= 30) {
            for (android.os.storage.StorageVolume sv : sm.getStorageVolumes()) {
                File dir = sv.getDirectory();
                if (dir == null) {
                    continue;
                }
                StorageVolume volume = new StorageVolume();
                volume.path = dir.getPath();
                volume.state = sv.getState();
                volume.label = sv.isPrimary() ? "SDCARD" : (sv.isRemovable() ? "SDCARD_EXT" : "OTHER");
                volume.size = totalBytes(dir);
                if (includeUnmounted || Environment.MEDIA_MOUNTED.equals(volume.state)) {
                    volumes.add(volume);
                }
            }
        }
        if (volumes.isEmpty()) {
            StorageVolume volume = new StorageVolume();
            File dir = Environment.getExternalStorageDirectory();
            volume.path = dir.getPath();
            volume.state = Environment.getExternalStorageState();
            volume.label = "SDCARD";
            volume.size = totalBytes(dir);
            if (includeUnmounted || Environment.MEDIA_MOUNTED.equals(volume.state)) {
                volumes.add(volume);
            }
        }
        return volumes;
    }

    private static long totalBytes(File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            return fs.getBlockSizeLong() * fs.getBlockCountLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The root of the volume at this place in the list, or null when there is none.
     */
    private static File getStorageDir(int index) {
        if (index == 0) {
            return Environment.getExternalStorageDirectory();
        }
        List<StorageVolume> volumes = getVolumes(TransferApplication.getInstance(), true);
        return index < volumes.size() ? new File(volumes.get(index).path) : null;
    }

    public static File getPrimaryStorageDir() {
        return getStorageDir(0);
    }

    public static File getSecondaryStorageDir() {
        return getStorageDir(1);
    }

    public static File getTertiaryStorageDir() {
        return getStorageDir(2);
    }

    public static File getQuaternaryStorageDir() {
        return getStorageDir(3);
    }

    public static File getSdcardRoot() {
        return Environment.getExternalStorageDirectory();
    }
}
