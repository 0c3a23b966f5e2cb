/*
 * Names, creates and restores per-package ".zpk" archives. buildZpkName maps a flag to a name
 * prefix, getZpkFile turns that name into a file in a given folder and creates it empty if absent,
 * and getAppDataZpk and extractZpk pass such a file to DeviceCompat to back up or restore the
 * package's data.
 */
package com.qihoo360.transfer.recovery;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DeviceCompat;

import java.io.File;
import java.util.ArrayList;

public class ZpkExtractor {

    private Context context;
    private ArrayList entries;

    public ZpkExtractor(Context ctx) {
        this.entries = new ArrayList();
        this.context = ctx;
    }

    /**
     * Null only for an unknown flag; a failed createNewFile is swallowed, so the returned file may
     * not exist.
     */
    public File getZpkFile(String pkgName, int flag, String zpkPath) {
        String zpkName = buildZpkName(pkgName, flag);
        if (zpkName == null) {
            return null;
        }
        File path = new File(zpkPath);
        File zpkFile = new File(path, zpkName + ".zpk");
        if (!zpkFile.exists())
            try {
                zpkFile.createNewFile();
            } catch (Exception e) {

            }
        return zpkFile;
    }

    /**
     * Takes the text between the last '-' and the last '.', e.g. "app-data-com.foo.zpk" gives
     * "com.foo"; null if either character is absent or the '-' comes after the '.'.
     */
    public String parsePackageName(String apkName) {
        if (TextUtils.isEmpty(apkName))
            return null;

        int firstIndex = apkName.lastIndexOf(".");
        int secondIndex = apkName.lastIndexOf("-");

        if (firstIndex == -1 || secondIndex == -1)
            return null;

        if (firstIndex > secondIndex)
            return apkName.substring(secondIndex + 1, firstIndex);

        return null;
    }

    /**
     * 根据包名构建zpk的名称
     */
    public String buildZpkName(String name, int flag) {
        String zpkName = null;
        switch (flag) {
            case ZpkExtractor.FLAG_APP: {
                zpkName = "app-data-" + name;
            }
                break;
            case ZpkExtractor.FLAG_SDCA: {
                zpkName = "app-sdcard-" + name;
            }
                break;
            case ZpkExtractor.FLAG_BACKUP: {
                zpkName = "app-backup-" + name;
            }
                break;
            case ZpkExtractor.FLAG_EXTERNAL: {
                zpkName = "app-external-" + name;
            }
                break;
        }
        return zpkName;
    }

    /**
     * A missing file is logged and gives false; otherwise the result is
     * DeviceCompat.restoreAppData's answer.
     */
    public boolean extractZpk(String path, String pkgName) {
        boolean result = true;
        File zpkFile = new File(path);

        if (!zpkFile.exists()) {
            Log.e("REC", "内部数据压缩包不存在");
            return false;
        }

        result &= DeviceCompat.restoreAppData(context, pkgName, zpkFile);

        return result;
    }

    public static final int FLAG_APP = 0;
    public static final int FLAG_SDCA = 1;
    public static final int FLAG_BACKUP = 2;
    public static final int FLAG_EXTERNAL = 3;

    /**
     * The archive file is located or created empty before the backup; if the backup fails, null is
     * returned and that file is left in place.
     */
    public File getAppDataZpk(String pkgName, String fullPath) {
        File dataFile = null;

        dataFile = getZpkFile(pkgName, ZpkExtractor.FLAG_APP, fullPath);
        if (!DeviceCompat.backupAppData(context, pkgName, dataFile))
            return null;

        return dataFile;
    }
}
