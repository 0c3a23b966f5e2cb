package com.qihoo360.transfer.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Device operations that need system rights: silent installs through the package manager command,
 * and saving or putting back an app's private data through a root shell.
 */
public class DeviceCompat {
    private static final String TAG = "DeviceCompat";

    /**
     * True where SMS writing is an app op of its own that apps hold without being the default SMS
     * app (its default mode lets them write). From API 19 on the platform's WRITE_SMS op (15) is
     * ignored by default and granted with the default SMS role, so the role must be asked for and
     * handed back.
     */
    public static boolean isAppOpsSupported() {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        try {
            Method defaultMode = AppOpsManager.class.getMethod("opToDefaultMode", int.class);
            return (Integer) defaultMode.invoke(null, 15) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs "pm install -r [options] path". True when pm reports Success.
     */
    public static boolean silentInstall(Context context, String apkPath, String[] options) {
        List<String> cmd = new ArrayList<String>();
        cmd.add("pm");
        cmd.add("install");
        cmd.add("-r");
        cmd.addAll(Arrays.asList(options));
        cmd.add(apkPath);
        String out = run(cmd);
        return out != null && out.contains("Success") && !out.contains("Failure");
    }

    public static boolean installSilently(Context context, String apkPath, String[] options) {
        return silentInstall(context, apkPath, options);
    }

    /**
     * Packs the app's data folder into dataFile (a tar archive). Needs root.
     */
    public static boolean backupAppData(Context context, String pkgName, File dataFile) {
        return runRoot("tar -cf '" + dataFile.getAbsolutePath() + "' -C /data/data '" + pkgName + "'")
                && dataFile.length() > 0;
    }

    /**
     * Unpacks an archive made by backupAppData into the data folder and gives the files back to
     * the app's user. Needs root and the app installed.
     */
    public static boolean restoreAppData(Context context, String pkgName, File zpkFile) {
        int uid;
        try {
            uid = context.getPackageManager().getApplicationInfo(pkgName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "not installed " + pkgName);
            return false;
        }
        return runRoot("tar -xf '" + zpkFile.getAbsolutePath() + "' -C /data/data '" + pkgName + "' && chown -R "
                + uid + ":" + uid + " '/data/data/" + pkgName + "'");
    }

    private static boolean runRoot(String command) {
        List<String> cmd = new ArrayList<String>();
        cmd.add("su");
        cmd.add("-c");
        cmd.add(command);
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            drain(p.getInputStream());
            return p.waitFor() == 0;
        } catch (Exception e) {
            Log.e(TAG, "root command failed: " + e);
            return false;
        }
    }

    /**
     * The command's output and errors, or null when it could not run.
     */
    private static String run(List<String> cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = drain(p.getInputStream());
            p.waitFor();
            return out;
        } catch (Exception e) {
            Log.e(TAG, "command failed: " + e);
            return null;
        }
    }

    private static String drain(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            sb.append(new String(buf, 0, len, "UTF-8"));
        }
        in.close();
        return sb.toString();
    }
}
