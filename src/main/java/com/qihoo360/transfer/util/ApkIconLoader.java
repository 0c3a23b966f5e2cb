/*
 * Finds an app's files in the transfer temp folder and reads the icon straight from an APK that is
 * not installed. An instance holds a Context and an AppInfo; getIcon, getIconFile and getApkFile
 * each build a file under TransferFileUtils.getTempFolder from the AppInfo's sourceDir or
 * packageName, and getIcon passes its path to loadIconFromApk. That method parses the APK through
 * hidden framework classes by reflection and builds a separate Resources over the archive to
 * decode the icon. The static parseAppInfo builds an AppInfo from a JSON record and needs no
 * instance.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkIconLoader {
    /**
     * Only its Resources are used, to supply display metrics and configuration to the Resources
     * built over the APK.
     */
    private Context context;

    /** 要处理的应用信息 */
    private AppInfo appInfo;

    public ApkIconLoader(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    /**
	 * 读取apk的图标
	 */
    private Drawable loadIconFromApk(String apkPath) {
        // Any failure in the reflective chain lands in the catch and the method returns null, as
        // it also does when the APK declares no icon; examples are a class, constructor or method
        // missing on the running platform, or an unreadable APK.
        try {
            // 根据反射从apk获取装载并且获取ApplicationInfo
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);
            if (Config.debugMode) {
                Log.d("ANDROID_LAB", "pkgParser:"
                        + pkgParser.toString());
            }
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            typeArgs = new Class[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            // parsePackage is looked up by the exact parameter types (File, String,
            // DisplayMetrics, int) and called with flags 0; the returned object's applicationInfo
            // field supplies the resource ids used below.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
                    "parsePackage", typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = new File(apkPath);
            valueArgs[1] = apkPath;
            valueArgs[2] = metrics;
            valueArgs[3] = 0;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
                    valueArgs);
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
                    "applicationInfo");
            ApplicationInfo applicationInfo = (ApplicationInfo) appInfoFld
                    .get(pkgParserPkg);
            if (Config.debugMode) {
                Log.d("ANDROID_LAB", "pkg:"
                        + applicationInfo.packageName + " uid="
                        + applicationInfo.uid);
            }

            // 通过反射创建AssetManager并加载apk资源
            Class assetMagCls = Class.forName("android.content.res.AssetManager");
            Constructor assetMagCt = assetMagCls.getConstructor((Class[]) null);
            // A fresh AssetManager holding only this APK, so the manifest's resource ids resolve
            // against the APK's own resources rather than the host app's.
            Object assetMag = assetMagCt.newInstance((Object[]) null);
            typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
                    "addAssetPath", typeArgs);
            valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

            Class resCls = Resources.class;
            Resources outerRes = context.getResources();
            // The constructor is matched by the runtime classes of the three arguments, and the
            // host's metrics and configuration are reused so the icon is decoded for this device.
            Constructor resCt = resCls.getConstructor(assetMag.getClass(), outerRes
                    .getDisplayMetrics().getClass(),
                    outerRes.getConfiguration().getClass());
            Object resObj = resCt.newInstance(assetMag, outerRes
                    .getDisplayMetrics(), outerRes
                    .getConfiguration());

            if (applicationInfo.labelRes != 0) {
                ((Resources) resObj).getText(applicationInfo.labelRes);
            }

            // An icon id of 0 means the manifest names none, and the method falls through to
            // return null.
            if (applicationInfo.icon != 0) {
                return ((Resources) resObj)
                        .getDrawable(applicationInfo.icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keys appname, appSize, sourceDir, packagename, hasSdcardData and sdcardDataPath are
     * required: if any is missing or cannot be converted, the JSONException is caught and null is
     * returned.
     */
    public static AppInfo parseAppInfo(JSONObject appJson) {
        AppInfo finfo = null;
        try {
            finfo = new AppInfo();
            finfo.appName = appJson.getString("appname");
            finfo.appSize = appJson.getLong("appSize");
            finfo.sourceDir = appJson.getString("sourceDir");
            finfo.packageName = appJson.getString("packagename");
            // Optional and read together: if versioncode is absent neither field is set; if only
            // versionName is absent, versionCode keeps its value.
            try {
                finfo.versionCode = appJson.getInt("versioncode");
                finfo.versionName = appJson.getString("versionName");
            } catch (Exception e) {

            }
            finfo.hasSdcardData = appJson.getBoolean("hasSdcardData");
            finfo.sdcardDataPath = appJson.getString("sdcardDataPath");
            if (finfo.sdcardDataPath != null) {
                TransferFileUtils.addPendingFile(finfo.sdcardDataPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finfo = null;
        }

        return finfo;
    }

    public Drawable getIcon() {
        // The APK is read from its copy in the temp folder, named by sourceDir's file name, not
        // from sourceDir itself.
        String path = appInfo.sourceDir;

        String fileName = FileIoUtils.getFileName(path);
        File temp = TransferFileUtils.getTempFolder();
        File objFile = new File(temp, fileName);
        if (Config.debugMode) {
            Log.i("MGR",
                    "getIcon->" + objFile.getAbsolutePath());
        }
        return loadIconFromApk(objFile.getAbsolutePath());
    }

    /**
     * Tries the temp file named by getFileName(sourceDir) first, then the one named by
     * getApkFileName(sourceDir), which is returned whether or not it exists.
     */
    public File getIconFile() {
        String path = appInfo.sourceDir;
        String fileName = FileIoUtils.getFileName(path);
        File temp = TransferFileUtils.getTempFolder();
        File objFile = new File(temp, fileName);
        if (!objFile.exists()) {
            fileName = FileIoUtils.getApkFileName(path);
            objFile = new File(temp, fileName);
        }
        return objFile;
    }

    /**
     * Prefers temp/<packageName>.apk, for example com.example.app.apk for package com.example.app,
     * and otherwise uses getIconFile's choice, so the result may not exist.
     */
    public File getApkFile() {
        String fileName = appInfo.packageName + ".apk";
        File temp = TransferFileUtils.getTempFolder();
        File objFile = new File(temp, fileName);
        if (!objFile.exists()) {
            objFile = getIconFile();
        }
        return objFile;

    }
}
