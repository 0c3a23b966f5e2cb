/*
 * Collects stateless static helpers used across the transfer code: debug-gated logging,
 * null-tolerant receiver and dialog handling, lenient number parsing that falls back to -1, MD5
 * hex digests, package and version lookups, device naming from product strings, and loading a
 * picture list from a JSON text file on external storage. Several helpers chain: md5Hex runs
 * through md5HexBytes, md5Digest and toHex; getDeviceModelName runs through getPhoneName and
 * resolveProductName; the three feature-version checks share isVersionNewer. The only field is a
 * constant digit table, so calls can come in any order.
 */
package com.qihoo360.transfer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.recovery.RootAuthorizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferUtils {

    /**
     * Counts whole chunks in value and multiplies by 1000; integer division drops the remainder,
     * so 524288 gives 2000 and anything under one chunk gives 0.
     */
    public static long toScaledSize(long value) {
        return (value / getChunkSize()) * 1000;
    }

    /**
     * Returns null without registering when context is null; otherwise returns what
     * registerReceiver returns, which for a sticky broadcast is its current intent.
     */
    public static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;

        if (context != null) {
            intent = context.registerReceiver(receiver, filter);
        }

        return intent;
    }

    public static File getCacheDir(Context appContext) {
        // The cache directory sits beside the files directory, under the same parent, and is named
        // cache.
        File moduleDir = appContext.getFilesDir().getParentFile();
        File cacheDir = new File(moduleDir, "cache");

        // A plain file occupying that name is deleted first so mkdirs can create the directory in
        // its place.
        if (cacheDir.exists() && cacheDir.isFile()) {
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        logDebug("360Trans", "cachedir=" + cacheDir.getPath());
        return cacheDir;
    }

    /**
     * Returns the installed versionCode of pkgName as a string, or null when the package is not
     * found.
     */
    public static String getAppVersionCode(Context ctx, String pkgName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, 0);

            return info != null ? String.valueOf(info.versionCode) : null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return null;
    }

    /**
     * Null or whitespace-only values map to null; any other value is cast to String, so a
     * non-empty object of another type throws ClassCastException.
     */
    public static String stringOrNull(Object value) {
        return (isNullOrEmpty(value)) ? null : ((String) value);
    }

    /**
     * Encodes with the platform default charset before hashing, so the digest of non-ASCII text
     * depends on that charset; returns null if MD5 is unavailable.
     */
    public static String md5Hex(String value) {
        return md5HexBytes(value.getBytes());
    }

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder ret = new StringBuilder(bytes.length << 1);

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f undoes sign extension: byte 0xAB is -85, shifting gives -6,
            // masking gives 10, so 'a', then the low nibble 11 gives 'b'.
            ret.append(DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(DIGITS[bytes[i] & 0x0f]);
        }

        return ret.toString();
    }

    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                Context ctx = dialog.getContext();
                // Dismissing a dialog whose Activity is already finishing is skipped; the catch
                // below swallows any other failure from dismiss.
                if (ctx != null && ctx instanceof Activity) {
                    if (((Activity) ctx).isFinishing()) {
                        return;
                    }
                }

                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (Throwable t) {
                if (Config.debugMode) Log.e("360Trans", "dialog dismiss error", t);
            }
        }
    }

    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Routes through logAtLevel with level 2, which falls to the info branch.
     */
    public static void logDebug(String tag, String s) {
        if (Config.debugMode) {
            logAtLevel(tag, s, 2);
        }
    }

    // level: 0 = error, 1 = warning, anything else = info
    public static void logAtLevel(String tag, String s, int level) {
        if (Config.debugMode) {
            switch (level) {
                case 0:
                    Log.e(tag, s);
                    break;
                case 1:
                    Log.w(tag, s);
                    break;
                default:
                    Log.i(tag, s);
                    break;
            }
        }
    }

    /**
     * Prefixes the message with [Catched] and attaches the throwable; nothing is logged outside
     * debug mode.
     */
    public static void logError(String tag, String s, Throwable e) {
        if (Config.debugMode) {
            Log.e(tag, "[Catched] " + s, e);
        }
    }

    /**
     * Root stays off while the root bridge is not enabled.
     */
    public static boolean isRootRestricted() {
        return !RootAuthorizer.isRootAvailable();
    }

    /**
     * True for SDK level 11 and above.
     */
    public static boolean isSdkAboveTen() {
        if (Build.VERSION.SDK_INT > 10) {
            return true;
        }
        return false;
    }

    /**
     * True only when the package exists and its versionCode is at least atLeastCode; a missing
     * package returns false quietly, while other failures are logged and also return false.
     */
    public static boolean isAppInstalled(String pkgName, int atLeastCode) {
        try {
            PackageManager pm = TransferApplication.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null) {
                if (info.versionCode >= atLeastCode) {
                    return true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Silently
        } catch (Exception e) {
            Log.e("[isAppInstalled]", "[pkgName]" + pkgName + "[vCode]" + atLeastCode);
        }

        return false;
    }

    /**
     * getString throws when the merge key is missing, and the catch turns that into false, so only
     * the exact string 1 enables merging.
     */
    private static boolean isMergeEnabled(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("merge") != null) {
                return "1".equals(jsonObject.getString("merge"));
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static long getChunkSize() {
        // 256 KiB
        return 262144L;
    }

    /**
     * Unlike parseLongTrimmed this does not trim, so " 5" yields -1; null, empty and unparsable
     * input also yield -1.
     */
    public static long parseLongOrDefault(String orig) {
        long l = -1;
        try {
            if (!TextUtils.isEmpty(orig)) {
                l = Long.parseLong(orig);
            }
        } catch (Exception e) {
        }

        return l;
    }

    /**
     * Reads this app's own package info; on failure the returned object keeps its defaults, a null
     * name and code 0.
     */
    public static VersionInfo getAppVersionInfo(Context ctx) {
        VersionInfo vi = new VersionInfo();

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            vi.versionName = pInfo.versionName;
            vi.versionCode = pInfo.versionCode;
        } catch (Exception e) {
            // Suppress
        }

        return vi;
    }

    /**
     * The derivative system property is checked first: if it contains 8692 and, compared
     * case-insensitively, a03, a fixed string resource is returned; otherwise productname is
     * mapped by resolveProductName.
     */
    public static String getPhoneName(Context ctx, String productname) {
        String ret = "";
        String devModuleName = SystemProperties.get("ro.product.name.derivative", "");
        if (devModuleName != null && devModuleName.length() > 0) {
            if(devModuleName.contains("8692") && devModuleName.toLowerCase().contains("a03")) {
                Log.e("Utils", "phoneName 8692_A03");
                ret = TransferApplication.getInstance().getString(R.string.phone_name_8692_A03);
                return ret;
            }
        }
        ret = resolveProductName(TransferApplication.getInstance(), productname);
        return ret;
    }

    /**
     * Uses toString().trim(), so whitespace-only strings and any object whose string form is blank
     * count as empty.
     */
    public static boolean isNullOrEmpty(Object param) {
        if (param == null || "".equals(param.toString().trim())) {
            return true;
        }

        return false;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device id is replaced by the literal deviceid=null, so callers such as
        // getHashedDeviceId always receive a non-null string.
        return tm.getDeviceId() == null ? "deviceid=null" : tm.getDeviceId();
    }

    /**
     * Order matters: the specific 8692-I02 and 8681-I02 tests come before the plain 8692 and 8681
     * tests that would also match them, so 8681-I02 hits the fourth branch, not the sixth. Names
     * matching no branch are returned unchanged; productname must be non-null because contains is
     * called on it.
     */
    private static String resolveProductName(Context ctx, String productname) {
        String returnstring = productname;
        
        if (productname.contains("1501")) {
            returnstring = ctx.getString(R.string.phone_name_1501);
        } else if (productname.contains("1503")) {
            returnstring = ctx.getString(R.string.phone_name_1503);
        } else if (productname.contains("8692-I02")) {
            returnstring = ctx.getString(R.string.phone_name_8692_I02);
        } else if (productname.contains("8681-I02")) {
            returnstring = ctx.getString(R.string.phone_name_8681_I02);
        } else if (productname.contains("8676")) {
            returnstring = ctx.getString(R.string.phone_name_8676);
        } else if (productname.contains("8681")) {
            returnstring = ctx.getString(R.string.phone_name_8681_A01);
        } else if (productname.contains("8692")&& productname.toLowerCase().contains("a01")) {
            returnstring = ctx.getString(R.string.phone_name_8692_A01);
        } else if (productname.contains("8692")&& !productname.toLowerCase().contains("a01")) {
            returnstring = ctx.getString(R.string.phone_name_8692);
        }

        return returnstring;
    }

    /**
     * Returns null when no MD5 provider exists; toHex passes that null through, so md5HexBytes and
     * md5Hex return null too.
     */
    public static byte[] md5Digest(byte[] bytes) {
        MessageDigest digest = null;
        byte[] d = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (digest != null) {
            digest.update(bytes);
            d = digest.digest();
        }
        return d;
    }

    public static String md5HexBytes(byte[] bytes) {
        return toHex(md5Digest(bytes));
    }

    /**
     * Trims before parsing; null, empty or non-numeric input and values outside int range all give
     * -1, which is indistinguishable from a parsed -1.
     */
    public static int parseIntSafely(String value) {
        int ret  = -1;

        try {
            if (!TextUtils.isEmpty(value)) {
                ret = Integer.parseInt(value.trim());
            }

        } catch (Exception e) {
            //Ignore exception
        }

        return ret;
    }

    /**
     * Compares Build.MANUFACTURER against two exact, case-sensitive strings.
     */
    public static boolean isQihooDevice() {
        return "QiKU".equals(Build.MANUFACTURER) || "360".equals(Build.MANUFACTURER);
    }

    /**
     * The long counterpart of parseIntSafely; the trim lets padded input parse, unlike
     * parseLongOrDefault.
     */
    public static long parseLongTrimmed(String value) {
        long ret  = -1;

        try {
            if (!TextUtils.isEmpty(value)) {
                ret = Long.parseLong(value.trim());
            }

        } catch (Exception e) {
            //Ignore exception
        }

        return ret;
    }

    /**
     * Hashes whatever getDeviceId returns, including its deviceid=null placeholder.
     */
    public static String getHashedDeviceId(Context context) {
        String deviceID = getDeviceId(context);
        return HashUtil.hash(deviceID);
    }

    /**
     * Every failure path, whether a missing file, empty content or any exception while reading or
     * parsing, yields an empty list, so the result is never null.
     */
    public static List loadPicList() {
        ArrayList<BusinessCardEntry> picLists = null;
        try {
            File textFile = new File(StorageUtils.getExternalStoragePathWithSlash() + "gallery3D/\u4e91\u76f8\u518c/JsonPath/Json360.txt");
            if (textFile.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(textFile), "UTF-8");// 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = "";
                String answer = "";
                // Lines are joined without separators, so the JSON must not depend on line breaks.
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    answer += lineTxt;
                }
                // The file may hold several JSON arrays written back to back; replacing ][ with a
                // comma merges them into one, for example [a][b] becomes [a,b].
                answer = answer.replace("][", ",");
                if (TextUtils.isEmpty(answer)) {
                    return new ArrayList<BusinessCardEntry>();
                } else {
                    picLists = new ArrayList<BusinessCardEntry>();
                    JSONArray jsarr = new JSONArray(answer);
                    if (Config.debugMode) Log.i("[Send]", "[Pic JSON] ->" + answer);
                    int length = jsarr.length();

                    for (int i = 0; i < length; i++) {
                        // Each element must be an object with name and path; a missing key throws,
                        // and the catch then replaces the whole list with an empty one.
                        JSONObject jItem = (JSONObject)jsarr.get(i);
                        BusinessCardEntry bce = new BusinessCardEntry();
                        bce.name = jItem.getString("name");
                        bce.path = jItem.getString("path");
                        bce.merge = isMergeEnabled(jItem);
                        picLists.add(bce);
                    }
                }
            } else {
                picLists = new ArrayList<BusinessCardEntry>();
            }
        } catch (Exception e) {
            Log.e("[Send]", "[Pic JSON] [Exception]->", e);
            picLists = new ArrayList<BusinessCardEntry>();
        }
        return picLists;
    }

    public static String getDeviceModelName(String productName) {
        return getPhoneName(TransferApplication.getInstance().getApplicationContext(), productName);
    }

    /**
     * A null or empty version gives false; otherwise true only when outVersion is strictly newer
     * than the threshold, and a non-numeric part makes it false through the catch.
     */
    public static boolean isWallpaperEnableVersion(String outVersion) {
        if ((outVersion == null) || (0 == outVersion.length())) {
            return false;
        }

        try {
            return isVersionNewer(outVersion, "2.12.1.27") ;
        }catch (Exception e) {
            Log.e("isWallpaperEnableVersion", "[Exception]" + e);
            return false;
        }
    }

    public static boolean isSpeederEnableVersion(String outVersion) {
        if ((outVersion == null) || (0 == outVersion.length())) {
            return false;
        }

        try {
            return isVersionNewer(outVersion, "2.12.3.30") ;
        }catch (Exception e) {
            Log.e("isSpeederEnableVersion", "[Exception]" + e);
            return false;
        }
    }

    /**
     * Same check against a later threshold, but here the result is logged at error level on every
     * call, not only in debug mode.
     */
    public static boolean isFlashAppVersion(String outVersion) {
        if ((outVersion == null) || (0 == outVersion.length())) {
            return false;
        }

        boolean resultb = false;
        try {
            resultb = isVersionNewer(outVersion,  "2.12.4.21");
            Log.e("FlashAppVersion", "outVersion:"+outVersion+"   result="+resultb);
        }catch (Exception e) {
            Log.e("isFlashAppVersion", "[Exception]" + e);
        }

        return resultb;
    }

    private static boolean isVersionNewer(String outVersion, String desiredVersion) {
        // 2.10-- is normalized to 2.10 so its suffix does not make Integer.parseInt throw.
        outVersion = "2.10--".equals(outVersion) ? "2.10" : outVersion;
        desiredVersion = "2.10--".equals(desiredVersion) ? "2.10" : desiredVersion;

        String outVersArr[] = outVersion.split("\\.");
        String desVersArr[] = desiredVersion.split("\\.");

        int length = outVersArr.length > desVersArr.length ? desVersArr.length : outVersArr.length;

        int outv, desv;
        for (int step = 0; step < length; step ++) {
            outv = Integer.parseInt(outVersArr[step]);
            desv = Integer.parseInt(desVersArr[step]);

            if(outv > desv) {
                return true;
            }
            else
                if(outv < desv) {
                    return false;
                }
        }// end for
        return false;
    }
}
