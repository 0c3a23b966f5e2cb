/*
 * Static tables that map a lowercase package name to external-storage directories holding that
 * app's files, plus a list of packages whose data is skipped. getRelativePaths combines the fixed
 * table entries with a folder found by scanning Android/data on external storage. An instance only
 * carries a Context, used by ApkRecoverer's installer call, and answers ignore-list queries.
 */
package com.qihoo360.transfer.recovery;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;

public class AppDataPaths {

    private Context context;

    /**
     * Both maps are filled once in the static block below; parentPathsByPackage holds the
     * directory that encloses each entry of pathsByPackage.
     */
    public static final ArrayMap pathsByPackage = new ArrayMap();
    public static final ArrayMap parentPathsByPackage = new ArrayMap();
    /**
     * Matched exactly and case-sensitively by isIgnored, unlike the path lookups, which lowercase
     * the name first.
     */
    public static ArrayList ignoredPackages = new ArrayList();

    static {

        ArrayList tmp = new ArrayList();
        tmp.add("/tencent/MobileQQ/");
        pathsByPackage.put("com.tencent.mobileqq", tmp);

        tmp = new ArrayList();
        tmp.add("/tencent/");
        parentPathsByPackage.put("com.tencent.mobileqq", tmp);

        tmp = new ArrayList();
        tmp.add("/tencent/MicroMsg/");
        pathsByPackage.put("com.tencent.mm", tmp);

        tmp = new ArrayList();
        tmp.add("/tencent/");
        parentPathsByPackage.put("com.tencent.mm", tmp);

        ignoredPackages.add("jp.naver.line.android");

    }

    public AppDataPaths(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared list itself rather than a copy, or null when there is no entry;
     * lowercasing first lets "COM.TENCENT.MM" find its entry.
     */
    public static ArrayList getPathsForPackage(String pkg) {
        if (pkg == null) {
            return null;
        }

        pkg = pkg.toLowerCase();
        ArrayList pathsForPackage = null;
        if (pathsByPackage.containsKey(pkg)) {
            pathsForPackage = (ArrayList) pathsByPackage.get(pkg);
        }

        return pathsForPackage;
    }

    /**
     * For a non-null name the result is never null but may be empty: table entries come first,
     * then "/" plus the Android/data folder found by the scan.
     */
    public static ArrayList getRelativePaths(String pkg) {
        if (null == pkg) {
            return null;
        }

        ArrayList paths = new ArrayList();

        ArrayList childPaths = null;
        pkg = pkg.toLowerCase();
        if (pathsByPackage.containsKey(pkg)) {
            childPaths = (ArrayList) pathsByPackage.get(pkg);
            // copy so the shared static list is not modified below
            paths.addAll(childPaths);
        }

        String relativePath = findAppDataDirName(pkg);
        if (relativePath != null) {
            paths.add(File.separator + relativePath);
        }

        return paths;
    }

    /**
     * Returns the first Android/data entry whose name merely contains pkgName, so "com.tencent.mm"
     * would also match a folder named "com.tencent.mmx", and listFiles order decides between such
     * matches. Gives null if the directory is missing, is not a directory, or cannot be listed.
     */
    private static String findAppDataDirName(String pkgName) {
        File file = StorageUtils.getExternalStorageDir();

        File androidDataDir = new File(file, "/Android/data/");

        if (!androidDataDir.exists()) {
            return null;
        }

        if (!androidDataDir.isDirectory()) {
            return null;
        }

        File[] dataPaths = androidDataDir.listFiles();
        if (null == dataPaths) {
            return null;
        }

        for (File path : dataPaths) {
            String folder = path.getName();
            if (folder.contains(pkgName)) {
                return TransferFileUtils.stripStoragePrefix(path.getPath());
            }
        }

        return null;
    }

    public Context getContext() {
        return context;
    }
    
    public boolean isIgnored(String pkg){
        return ignoredPackages.contains(pkg);
    }
}
