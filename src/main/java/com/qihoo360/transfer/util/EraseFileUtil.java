/*
 * Wraps a native erase library that erases files, reports bytes processed and counts files, and
 * turns byte counts into a 0 to 100 percentage of a total set beforehand with setTotalBytes. The
 * static block swallows load errors, so a missing library only shows up when a native method is
 * called; getFileCount then falls back to a Java directory walk.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

/**
 * 文件擦除工具类，封装 native 擦除库。
 */
public class EraseFileUtil {
    static {
        try {
            System.loadLibrary("erase");
        } catch (Throwable e) {
        }
    }

    private static native int eraseAllFile(String path, long start);

    private static native long getEraseFileProcessByte();

    private static native long getFileCountByPath(String path);

    public static int getEraseResult() {
        return 0;
    }

    /**
     * 计算擦除进度百分比。
     * 
     * @return 返回擦除进度（0-100）。
     */
    public static int getPercent(long start, long start2) {
        // Adds both arguments and divides by totalBytes in double: 300 + 200 of 1000 gives 50.
        // With totalBytes 0 the quotient is infinity, which clamps to 100, or NaN when the sum is
        // also 0, which casts to 0.
        int _Percent = (int) (((double) (start2 + start) / (double) totalBytes) * 100);
        if (_Percent < 0) {
            _Percent = 0;
        }
        if (_Percent >= 100) {
            _Percent = 100;
        }
        return _Percent;
    }

    public static int eraseAllFiles(String startTime) {
        if (Config.debugMode) {
            Log.d("EraseFileUtil", "eraseAllFile start");
        }
        // The String argument goes to the native path parameter, and the application's startTime
        // goes to start.
        return EraseFileUtil.eraseAllFile(startTime, TransferApplication.getInstance().startTime);
    }

    /**
     * Must be set through setTotalBytes before either percentage method is used.
     */
    private static long totalBytes = 0;

    public static void setTotalBytes(long totalBytes) {
        EraseFileUtil.totalBytes = totalBytes;
    }

    public static int getPercentWithProgress(long b) {
        // Same formula and clamping as getPercent, with the native processed-byte count as one
        // addend.
        int _Percent = (int) (((double) (getEraseFileProcessByte() + b) / (double) totalBytes) * 100);
        if (_Percent < 0) {
            _Percent = 0;
        }
        if (_Percent >= 100) {
            _Percent = 100;
        }
        return _Percent;
    }

    public static long getFileCount(String fileDir) {
        long count = 0;
        try {
            count = getFileCountByPath(fileDir);
        } catch (Throwable e) {
            // Without the native library the files are counted here.
            count = countFiles(new java.io.File(fileDir));
        }
        return count;
    }

    /**
     * The regular files under dir, at any depth.
     */
    private static long countFiles(java.io.File dir) {
        // listFiles gives null for a non-directory or on an I/O error, and that counts as 0.
        java.io.File[] children = dir.listFiles();
        long count = 0;
        if (children != null) {
            for (java.io.File child : children) {
                count += child.isDirectory() ? countFiles(child) : 1;
            }
        }
        return count;
    }

    public static long getProcessedBytesPlus(long b) {
        return getEraseFileProcessByte() + b;
    }
}
