/*
 * Static formatting helpers: a timestamp in seconds becomes a local "yyyy-MM-dd HH:mm:ss" string,
 * and a byte count becomes a short size with a K, M, G or T suffix.
 */
package com.cloud.android.netdisk.util;

import android.os.Environment;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class FormatUtils {
    
    /**
     * Read once, when the class is first loaded.
     */
    public final static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static int screenWidth = 320;
    private static int screenHeight = 480;
    private static float density = 1.5f;

    // format date
    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The argument is in seconds; multiplying by 1000 gives the milliseconds Date expects, so
        // 1 becomes 1000 ms.
        return format.format(new Date(time * 1000));
    }

    // format size 215.5K 215.5M
    public static String formatSize(final long size, String format) {
        float size4Format = 0;
        StringBuilder builder = new StringBuilder();
        DecimalFormat df = new DecimalFormat(format);
        // whole kilobytes; larger units are derived from it in float
        float sizeInKb = size / 1024;

        // Each threshold is strictly greater, so exactly 1024 KB stays in K. With pattern "#.#",
        // 2,621,440 bytes gives 2560 KB; 2560 / 1024 = 2.5 is not over 1024, so the result is
        // "2.5M".
        if (sizeInKb > 1024) {
            if ((sizeInKb / 1024) > 1024) {
                if ((sizeInKb / 1024 / 1024) > 1024) {
                    size4Format = (sizeInKb / 1024 / 1024 / 1024);
                    builder.append(df.format(size4Format)).append("T");
                } else {
                    size4Format = (sizeInKb / 1024 / 1024);
                    builder.append(df.format(size4Format)).append("G");
                }
            } else {
                size4Format = (sizeInKb / 1024);
                builder.append(df.format(size4Format)).append("M");
            }
        } else {
            // Below 1024 bytes the whole-KB value is 0, so the fraction is taken from the raw
            // bytes instead: 512 bytes gives 0.5 and, with "#.#", "0.5K".
            if (sizeInKb > 0) {
                size4Format = sizeInKb;
                builder.append(df.format(size4Format)).append("K");
            } else {
                size4Format = ((float) size / 1024);
                builder.append(df.format(size4Format)).append("K");
            }
        }

        return builder.toString();
    }
}
