/*
 * Restores a transferred app on this device: it installs the APK, then looks next to it for a
 * matching app-data archive and passes that archive to ZpkExtractor to restore. Installs take one
 * of three routes: DeviceCompat.silentInstall for recoverApp, a reflective call to
 * PackageManager.installPackage that blocks on a latch until SilentInstallObserver reports, or a
 * "pm install -r" child process whose output text is turned into a numeric code. Archive names are
 * ZpkExtractor.buildZpkName plus ".zpk", and the existence checks look in
 * TransferFileUtils.getTempFolder(). One shared instance is built lazily from the first Context
 * passed to getInstance.
 */
package com.qihoo360.transfer.recovery;

import android.app.PackageInstallObserver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.crypto.StringDecryptor;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.DeviceCompat;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class ApkRecoverer {

    /**
     * Set by the first getInstance call; later calls return it and ignore their Context argument.
     */
    public static ApkRecoverer instance;
    private boolean initialized = false;
    private ZpkExtractor zpkExtractor;
    private AppDataPaths appDataPaths;

    private ApkRecoverer(Context context) {
        zpkExtractor = new ZpkExtractor(context);
        appDataPaths = new AppDataPaths(context);
    }

    /**
     * Synchronized so two threads making the first call cannot both construct an instance.
     */
    public static synchronized ApkRecoverer getInstance(Context context) {
        if (instance == null) {
            instance = new ApkRecoverer(context);
        }
        return instance;
    }

    /**
     * True when app-backup-<pkg>.zpk is absent from the temp folder; a null or empty name counts
     * as not missing, so it gives false.
     */
    public boolean isZpkMissing(final String pkgName) {
        boolean result = false;
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String tmpPkgName = zpkExtractor.buildZpkName(pkgName, ZpkExtractor.FLAG_BACKUP);
        File zpkFolder = TransferFileUtils.getTempFolder();
        File zpkFile = new File(zpkFolder, tmpPkgName + ".zpk");
        if (zpkFile.exists()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 恢复某个应用，包括应用Apk及内部数据。如果无备份数据，则不恢复数据。
     *
     * @param apkPath 应用的Apk路径
     */
    public boolean recoverApp(String apkPath) {
        boolean result = true;
        if (Config.debugMode) {
            Log.i("REC", "recoverApp>>" + apkPath);
        }

        if (apkPath == null) {
            return false;
        }

        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            if (Config.debugMode) {
                Log.e("REC", apkPath + " not exsit");
            }
            return false;
        } 
        // The value returned is this install outcome alone; the data restore below runs whether or
        // not the install succeeded.
        result &= silentInstallApk(apkFile.getPath());

        boolean recoverAppResutl = recoverAppData(apkFile);

        return result;
    }

    /**
     * 对已安装应用，恢复数据部分
     */
    private boolean recoverAppData(File apkFile) {
        if (Config.debugMode) {
            Log.d("REC", "recoverAppDataByApk =>apk:" + apkFile.getPath());
        }
        // The archive is searched for in the APK's own directory, keyed by the file name with
        // version and extension removed, e.g. "com.foo-12.apk" gives the key "com.foo".
        String basePath = apkFile.getParent();
        String stripVersionName = stripVersion(apkFile.getName());

        // Stays true when no archive is found, so an app with no backed-up data counts as
        // restored.
        boolean zpkSuccess = true;
        File zpkFile;

        // Runs before the archive search, so it is invoked even when there turns out to be nothing
        // to restore.
        cleanAppData(stripVersionName);
        if ((zpkFile = findZpkFile(basePath, stripVersionName)) != null) {
            zpkSuccess = zpkExtractor.extractZpk(zpkFile.getAbsolutePath(), stripVersionName);
            if (Config.debugMode) {
                Log.i("REC", "》》 还原数据：" + zpkSuccess);
            }
            // The archive is deleted only after a successful extract, so a failed one stays on
            // disk for another attempt.
            if (zpkSuccess)
                zpkFile.delete();
        }

        return zpkSuccess;
    }

    /**调用系统提供的安装功能，安装资源路径中的相应apk文件*/

    @SuppressWarnings("deprecation")
    public static boolean installPackageSilently(Context context, String filePath, String originPkgName) {
        // A missing file gives false at once; each of the three reflection exceptions below is
        // logged and also leaves false.
        boolean success = false;
        File file = new File(filePath);
        if (!file.exists()) {
            return success;
        }
        try {
            Uri uri = Uri.fromFile(file);
            PackageManager pm = context.getPackageManager();
            // The observer counts this latch down for every return code, and await below has no
            // timeout, so the calling thread blocks until the install callback arrives; do not
            // call this on the main thread.
            CountDownLatch latch = new CountDownLatch(1);
            SilentInstallObserver silentInstallObserver = new SilentInstallObserver(latch);
            // installPackage(Uri, PackageInstallObserver, int, String) is resolved at runtime; if
            // the PackageManager class lacks it, the NoSuchMethodException branch returns false.
            Method m = pm.getClass().getMethod("installPackage", new Class[]{Uri.class,
                    PackageInstallObserver.class, int.class, String.class});
            m.setAccessible(true);
            int flags = 1048642;
            m.invoke(pm, new Object[]{uri, silentInstallObserver, flags, originPkgName});
            try {
                Log.e("installPackageSilently", "installPackageSilently await...");
                latch.await();
            } catch (InterruptedException e) {
                Log.e("installPackageSilently", "[getPackageSize] Failed to compute size for pkg : " + originPkgName);
            }

            int returnCode = silentInstallObserver.getReturnCode();
            // Only 1 counts as success, the same code SilentInstallObserver logs as success.
            if (returnCode == 1) {
                Log.e("installPackageSilently", "install silently ok");
                success = true;
            } else {
                Log.e("installPackageSilently", "install silently err");
            }
        } catch (NoSuchMethodException e) {
            Log.e("installPackageSilently", "NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            Log.e("installPackageSilently", "InvocationTargetException", e.getTargetException());
        } catch (IllegalAccessException e) {
            Log.e("installPackageSilently", "IllegalAccessException", e);
        }
        return success;
    }

    /**
     * 从安装出的应用相关联的APK与ZPK中寻找ZPK
     */
    private File findZpkFile(String filePath, String stripVersionName) {
        // Scans only the direct entries of filePath, not subdirectories, and returns the first
        // exact match; null if the path is null, is not a directory, cannot be listed, or nothing
        // matches.
        if (filePath != null) {
            File filePathFile = new File(filePath);
            if (filePathFile.isDirectory()) {
                File[] listFiles = filePathFile.listFiles();
                if (listFiles != null) {
                    for (File selectFile : listFiles) {
                        String selectFileName = selectFile.getName();
                        // Exact match against the app-data archive name built from the key, as in
                        // hasZpk.
                        if (selectFileName.equals(zpkExtractor.buildZpkName(stripVersionName, ZpkExtractor.FLAG_APP) + ".zpk")) {
                            return selectFile;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Installs through the application Context rather than the one given to getInstance; pkgName
     * becomes the last String argument of installPackage. A null or missing path gives false.
     */
    public boolean installApk(String apkPath, String pkgName) {
        boolean success = false;
        if (apkPath == null) {
            return success;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            if (Config.debugMode) {
                Log.e("REC", apkPath + " not exsit");
            }
            return false;
        }
        success = installPackageSilently(TransferApplication.getInstance(), apkPath, pkgName);
        return success;
    }

    /**
     * Actually installs the APK through runPmInstall and maps only code 0 to true; a null or
     * missing path gives false without running anything.
     */
    public boolean isInstallSuccess(String apkPath) {
        boolean installResult = false;
        if (apkPath == null) {
            return false;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            if (Config.debugMode) {
                Log.e("REC", apkPath + " not exsit");
            }
            return false;
        }

        int resultCode = runPmInstall(apkPath);
        if (resultCode == 0) {
            installResult = true;
        } else {
            installResult = false;
        }
        return installResult;
    }

    /**
     * pm 命令方式安装app
     */

    public static int runPmInstall(String appFilePath) {
        // Codes: 0 success, 1 empty path, 2 missing file, 3 IOException (also the start value), 4
        // other Exception, 5 other Throwable, 6 "Failure" on stderr, 7 neither marker found.
        int resultCode = 3;

        if (appFilePath == null || appFilePath.equals("")) {
            return 1;
        }

        File appFile = new File(appFilePath);
        if (!appFile.exists()) {
            return 2;
        }

        String cmd1 = "pm";
        String cmd2 = "install";
        String cmd3 = "-r";
        String cmd4 = appFilePath;
        // Passed as separate elements to ProcessBuilder, so a path containing spaces stays one
        // argument.
        String[] cmd = {cmd1, cmd2, cmd3, cmd4};

        ByteArrayOutputStream errorInfo = new ByteArrayOutputStream();
        ByteArrayOutputStream resultInfo = new ByteArrayOutputStream();
        InputStream errIs = null;
        InputStream inIs = null;

        byte[] buf = new byte[1024];
        int len = 0;

        try {
            Process p = new ProcessBuilder(cmd).start();

            // Both streams are read to end of stream, stderr first, then decoded as UTF-8; the
            // process exit value is never read, so the outcome rests only on the output text.
            errIs = p.getErrorStream();
            while ((len = errIs.read(buf)) != -1) {
                errorInfo.write(buf, 0, len);
            }

            inIs = p.getInputStream();
            while ((len = inIs.read(buf)) != -1) {
                resultInfo.write(buf, 0, len);
            }

            String resultStr = new String(errorInfo.toString("UTF-8"));
            String resultStr1 = new String(resultInfo.toString("UTF-8"));
            resultCode = resultCode(resultStr, resultStr1);

        } catch (IOException ioEx) {
            resultCode = 3;
        } catch (Exception ex) {
            resultCode = 4;
        } catch (Throwable t) {
            resultCode = 5;
        } finally {
            if (errIs != null) {
                try {
                    errIs.close();
                } catch (Throwable t) {
                    // Trap
                }
            }
            if (inIs != null) {
                try {
                    inIs.close();
                } catch (Throwable t) {
                    // Trap
                }
            }
        }

        return resultCode;
    }

    /**
     * "Failure" on stderr takes precedence over "Success" on stdout; e.g. stdout "Success" with
     * empty stderr gives 0, and empty output on both gives 7.
     */
    private static int resultCode(String errorString, String resultString) {
        if (errorString.contains("Failure")) {
            return 6;
        } else if (resultString.contains("Success")) {
            return 0;
        }
        return 7;
    }

    /**
     * Cuts at the last '-' if there is one, otherwise at the last '.'; e.g. "com.foo-12.apk" has
     * '.' at 10 and '-' at 7, giving "com.foo". Returns "" when there is no '.' or the last '-'
     * comes after the last '.'.
     */
    private String stripVersion(String version) {

        if (version == null) {
            return "";
        }

        int firstIndex = version.lastIndexOf(".");
        int secondIndex = version.lastIndexOf("-");

        if (firstIndex == -1 || firstIndex <= secondIndex) {
            return "";
        }

        return secondIndex == -1 ? version.substring(0, firstIndex) : version.substring(0, secondIndex);
    }

    private void cleanAppData(String pkgName) {

        try {
            // delete the data dir.
            Context ctx = TransferApplication.getInstance();
            PackageInfo install =ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 256);

            String dataDir = packageInfo.applicationInfo.dataDir;
            String hjduPath;
            // Falls back to <data directory>/data/<pkg> when the package info has no dataDir.
            if (dataDir == null) {
                dataDir = new File(Environment.getDataDirectory(), "data/" + pkgName).getPath();
            }

            hjduPath = TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "/hjdu";
            String cmd = hjduPath + " rm " + dataDir;
            StringDecryptor.decrypt(cmd);
        } catch (Exception e) {
            // Any exception, including a lookup for a package that is not installed, is logged and
            // swallowed, so callers carry on.
            Log.e("REC", "cleanData Exception", e);
        }
    }

    private boolean silentInstallApk(String apkPath) {
        boolean installResult = false;

        if (Config.debugMode) {
            Log.d("REC", "slientInstallApk >>>apkPath=" + apkPath);
        }

        // An empty or nonexistent path returns false without calling DeviceCompat; no extra
        // arguments are passed.
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return false;
        }
        if (DeviceCompat.silentInstall(appDataPaths.getContext(), apkPath, new String[0])) {
            installResult = true;
        }

        return installResult;
    }

    /**
     * 返回应用数据zpk的文件路径，被忽略的包返回null。
     */
    public String getAppDataPath(String pkgName) {
        String result = null;
        // Ignored packages give null; otherwise this returns the path of app-data-<pkg>.zpk in the
        // temp folder, which getZpkFile creates as an empty file if absent, so even a lookup
        // writes to disk.
        if (appDataPaths.isIgnored(pkgName)) {
            return null;
        }
        result = zpkExtractor.getZpkFile(pkgName, ZpkExtractor.FLAG_APP, TransferFileUtils.getTempFolder()
                .getAbsolutePath()).getPath();
        return result;
    }

    public boolean hasZpk(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Checks by listing the temp folder and comparing names exactly rather than calling
        // exists; a null or empty name, or a folder that cannot be listed, gives false.
        String tmpPkgName = zpkExtractor.buildZpkName(pkgName, ZpkExtractor.FLAG_APP);
        File zpkFolder = TransferFileUtils.getTempFolder();
        File zpkFile = new File(zpkFolder, tmpPkgName + ".zpk");
        boolean result = false;
        File[] zpkFiles = zpkFolder.listFiles();
        if (zpkFiles != null) {
            for (File f : zpkFiles) {
                if (f.getName().equals(zpkFile.getName()))
                    return true;

            }
        }

        return false;
    }
}
