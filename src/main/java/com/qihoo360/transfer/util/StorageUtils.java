/*
 * Queries storage volumes and free space and picks a directory to write to. Volume paths and their
 * mount states come from StorageManager by reflection; getMountedVolumes joins the two, and
 * getSpaceInfo reads block counts through StatFs. selectStorageDir combines these with the
 * EXTERNAL_STORAGE and SECONDARY_STORAGE environment variables to choose between a primary and a
 * secondary volume, and getWritableStorageDir caches that choice in writableDir. The remaining
 * getters return Environment.getExternalStorageDirectory in several forms.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.qihoo360.cloneit.TransferApplication;

import support.lib.log.Logger;
import lib.text.util.UrlChecker;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {
    public static ArrayMap pathStats = new ArrayMap();
    public static ArrayMap volumeStats = new ArrayMap();
    /**
     * Cached result of getWritableStorageDir, filled on first use and never recomputed.
     */
    private static File writableDir = null;

    /**
     * Returns 1 when getVolumeState, called by reflection, reports mounted (case ignored), 0 for
     * any other state, and -1 when the service is missing or the reflective call fails.
     */
    private static int isSdcardMounted(String path, Context context) {
        int ret = -1;
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        if (sm == null) {
            return ret;
        }
        try {
            Method method = sm.getClass().getDeclaredMethod("getVolumeState", new Class[]{String.class});
            method.setAccessible(true);
            return "mounted".equalsIgnoreCase((String) method.invoke(sm, new Object[]{path})) ? 1 : 0;
        } catch (NoSuchMethodException e) {
            Logger.log("CDataDefine", "isSdcardMounted, NoSuchMethodException");
            return ret;
        } catch (IllegalArgumentException e2) {
            Logger.log("CDataDefine", "isSdcardMounted, IllegalArgumentException");
            return ret;
        } catch (IllegalAccessException e3) {
            Logger.log("CDataDefine", "isSdcardMounted, IllegalAccessException");
            return ret;
        } catch (InvocationTargetException e4) {
            Logger.log("CDataDefine", "isSdcardMounted, InvocationTargetException");
            return ret;
        }
    }

    /**
     * Returns null when the path does not exist, and a zeroed SpaceInfo when StatFs or the
     * arithmetic throws.
     */
    public static SpaceInfo getSpaceInfo(String storagePath) {
        SpaceInfo spaceInfo;
        try {
            File base = new File(storagePath);
            if (!base.exists()) {
                return null;
            }
            StatFs fs = new StatFs(base.getAbsolutePath());
            long BlockSize = (long) fs.getBlockSize();
            long blockCount = (long) fs.getBlockCount();
            long availCount = (long) fs.getAvailableBlocks();
            // Used bytes are all blocks minus available ones, e.g. 4096-byte blocks, 1000 total
            // and 250 available give 3,072,000 used of 4,096,000, so free space equals the
            // available blocks.
            return new SpaceInfo((blockCount - availCount) * BlockSize, BlockSize * blockCount);
        } catch (Exception e) {
            spaceInfo = new SpaceInfo(0, 0);
        }
        return spaceInfo;
    }

    /**
     * Keeps only volumes whose state is 1; unmounted (0) and unknown (-1) are dropped.
     */
    public static ArrayList getMountedVolumes(Context context) {
        ArrayList<String> mountedPaths = new ArrayList();
        for (String vPath : getVolumePaths(context)) {
            if (isSdcardMounted(vPath, context) == 1) {
                mountedPaths.add(vPath);
            }
        }
        return mountedPaths;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static boolean hasEnoughSpace(long fileSize) {
        SpaceInfo spaceInfo = getSpaceInfo(getExternalStoragePathWithSlash());
        // Free space must exceed fileSize by more than 100 bytes, e.g. 1000 free and a 900-byte
        // file give false; a missing path or zeroed info also give false.
        return spaceInfo != null && spaceInfo.totalBytes - spaceInfo.usedBytes > (100 + fileSize);
    }

    public static boolean hasMinimumSpace() {
        SpaceInfo spaceInfo = getSpaceInfo(getExternalStoragePathWithSlash());
        // Requires strictly more than 5 MiB free on the primary external storage.
        return spaceInfo != null && spaceInfo.totalBytes - spaceInfo.usedBytes > 5242880;
    }

    /**
     * Returns null for a null context, a missing service, or a failed reflective call to
     * getVolumePaths.
     */
    private static String[] getVolumePaths(Context context) {
        if (context == null) {
            return null;
        }
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        if (sm == null) {
            return null;
        }
        try {
            return (String[]) sm.getClass().getMethod("getVolumePaths", new Class[0]).invoke(sm, new Object[0]);
        } catch (NoSuchMethodException e) {
            Logger.log("CDataDefine", "getVolumePaths, NoSuchMethodException");
            return null;
        } catch (IllegalArgumentException e2) {
            Logger.log("CDataDefine", "getVolumePaths, IllegalArgumentException");
            return null;
        } catch (IllegalAccessException e3) {
            Logger.log("CDataDefine", "getVolumePaths, IllegalAccessException");
            return null;
        } catch (InvocationTargetException e4) {
            Logger.log("CDataDefine", "getVolumePaths, InvocationTargetException");
            return null;
        }
    }

    public static String getExternalStoragePathWithSlash() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Uses getPath rather than getAbsolutePath; selectStorageDir compares mounted volume paths
     * against this value.
     */
    public static String getExternalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The first call runs selectStorageDir; volumes mounted or removed later are not seen.
     */
    public static File getWritableStorageDir() {
        if (writableDir == null) {
            writableDir = selectStorageDir();
        }
        return writableDir;
    }

    /**
     * Always ends with a separator, e.g. /x becomes /x/.
     */
    public static String getWritableStoragePath() {
        return getWritableStorageDir().getAbsolutePath() + File.separator;
    }

    /**
     * Starts from the EXTERNAL_STORAGE and SECONDARY_STORAGE environment values, probes the
     * secondary volume by creating a directory, and prefers whichever of the two writable
     * directories has more free space; any failure falls back to
     * Environment.getExternalStorageDirectory.
     */
    private static File selectStorageDir() {
        try {
            String split;
            String primary = System.getenv("EXTERNAL_STORAGE");
            String secondary = System.getenv("SECONDARY_STORAGE");
            // The mounted volume equal to the external root becomes primary and leaves secondary
            // unchanged; every other mounted path overwrites secondary, so mounted volumes A (the
            // root), B and C give primary A and secondary C.
            for (String path : (ArrayList<String>) getMountedVolumes(TransferApplication.getInstance())) {
                if (path.equals(getExternalStorageRootPath())) {
                    primary = path;
                    split = secondary;
                } else {
                    split = path;
                }
                secondary = split;
            }
            // A null path becomes the empty path, which fails the exists checks below.
            File primaryDir = new File(primary == null ? "" : primary);
            File secondaryDir = new File(secondary == null ? "" : secondary);
            if (!UrlChecker.isUrlEmpty(secondary)) {
                // Probe whether the secondary volume is writable
                File probeDir = new File(secondary + "/StorageTest");
                probeDir.mkdirs();
                // If mkdirs leaves no directory the secondary counts as unwritable and the default
                // external directory is returned; otherwise the probe directory is deleted again.
                if (probeDir.isDirectory()) {
                    probeDir.delete();
                } else {
                    return Environment.getExternalStorageDirectory();
                }
            }
            // With both usable, the larger free space wins and a tie goes to secondary, e.g. equal
            // free bytes return secondaryDir.
            if (primaryDir.exists() && secondaryDir.exists() && primaryDir.isDirectory() && secondaryDir.isDirectory() && primaryDir.canWrite() && secondaryDir.canWrite()) {
                SpaceInfo primaryInfo = getSpaceInfo(primary);
                // A null SpaceInfo counts as 0 free bytes.
                long primaryValidBytes = primaryInfo != null ? primaryInfo.totalBytes - primaryInfo.usedBytes : 0;
                Log.d("SDCardUtils", primary + ": " + primaryValidBytes);
                SpaceInfo secondaryInfo = getSpaceInfo(secondary);
                long secondaryValidBytes = secondaryInfo != null ? secondaryInfo.totalBytes - secondaryInfo.usedBytes : 0;
                Log.d("SDCardUtils", secondary + ": " + secondaryValidBytes);
                return primaryValidBytes > secondaryValidBytes ? primaryDir : secondaryDir;
            } else if (primaryDir.exists() && primaryDir.isDirectory() && primaryDir.canWrite()) {
                return primaryDir;
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory();
        }
    }
}
