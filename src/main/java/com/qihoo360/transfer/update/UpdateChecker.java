/*
 * Asks a web service whether a newer version of this app exists and caches the answer in the
 * default shared preferences. fetchUpdateInfo sends a GET request carrying the package name,
 * version code, hashed device id, partner id, model and OS release. It parses the JSON reply with
 * UpdateInfo.parse and stores the check time, newest APK URL and version code. UpdateCheckThread
 * calls requestUpdateInfo for a forced check, or getCachedUpdateInfo, which contacts the server at
 * most once per interval and otherwise rebuilds the answer from the stored values.
 * VersionCheckTask uses getUpdateStatus.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.ReportUrls;
import com.qihoo360.transfer.util.TransferUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UpdateChecker {

    private static UpdateChecker instance = null;

    private static Handler       handler = null;

    private UpdateChecker() {
    }

    /**
     * Null or empty text becomes -1, so any positive server version counts as newer; non-numeric
     * text makes Integer.parseInt throw NumberFormatException.
     */
    static int parseVersionCode(String verCode) {
        if (TransferUtils.isNullOrEmpty(verCode)) verCode = "-1";
        return Integer.parseInt(verCode);
    }

    public static UpdateChecker getInstance() {
        synchronized (UpdateChecker.class) {
            if (instance == null) {
                instance = new UpdateChecker();
            }
        }
        return instance;
    }

    /**
     * Returns null for a null context, a non-200 status or any exception, and always returns null
     * when TransferApplication.initialized is true.
     */
    private static UpdateInfo fetchUpdateInfo(boolean force, Context context) {
    	if(!TransferApplication.initialized){
	        if (context == null) return null;
	        String packageName = context.getApplicationInfo().packageName;
	        String versionCode = TransferUtils.getAppVersionCode(context, packageName);
	
	        String macAddress = TransferUtils.getHashedDeviceId(context);
	
	        String phoneModel = Build.MODEL;

	        // Sends the text "null" so the parameter is never empty; the OS release is handled the
	        // same way.
	        if (TextUtils.isEmpty(phoneModel)) phoneModel = "null";

	        String phoneVersion = SystemProperties.get("ro.build.version.release");
	        if (TextUtils.isEmpty(phoneVersion)) {
	            phoneVersion = "null";
	        }	
	        StringBuilder url = new StringBuilder();
	        url.append("http://update.appstore.example/AppStore/getIsUpdate?pname=");
	        url.append(packageName);
	        url.append("&m=");
	        // The free-text values are URL-encoded; package name, version code and partner id are
	        // appended as they are.
	        url.append(URLEncoder.encode(macAddress));
	        url.append("&vercode=");
	        url.append(versionCode);
	        url.append("&pid=");
	        url.append(ReportUrls.partnerId);
	        url.append("&mo=");
	        url.append(URLEncoder.encode(phoneModel));
	        url.append("&v1=");
	        url.append(URLEncoder.encode(phoneVersion));
	
	        if (Config.debugMode) Log.d("123", "checkVersion request url:" + url.toString());
	
	        HttpGet method = new HttpGet(url.toString());
	        HttpClient httpClient = UpdateChecker.createHttpClient();
	        try {
	            HttpResponse response = httpClient.execute(method);
	            String jsonString = null;
	            UpdateInfo info = null;
	            // A non-200 reply yields null, which also skips the preference writes below.
	            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	                info = null;
	            } else {
	                jsonString = EntityUtils.toString(response.getEntity());
	                info = UpdateInfo.parse(jsonString, context);
	                if (Config.debugMode) Log.d("123", "checkVersion apkurl:" + info.apkUrl + " apkVersion:" + info.versionCode);
	            }
	
	            if (info != null) {
	                if (Config.debugMode) Log.d("su", "insert last updation");
	                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	                SharedPreferences.Editor edit = pref.edit();
	                // Records the time of this answered check; shouldCheckUpdate measures the
	                // interval from it.
	                edit.putLong("update_date", System.currentTimeMillis());
	                // The Throwable is used only to log the call chain in debug mode.
	                Throwable throwable = new Throwable();
	                if (Config.debugMode) {
	                    StackTraceElement[] stackTraceElements = throwable.getStackTrace();
	                    int size = stackTraceElements.length;
	                    for (int i = 0; i < size; i++) {
	                        if (Config.debugMode) Log.d("su", "--" + stackTraceElements[i].getClassName() + "." + stackTraceElements[i].getMethodName());
	                    }
	                }
	                // The URL and version are stored only when present and positive, so earlier
	                // cached values survive a reply without them, e.g. an errno -1 reply leaves
	                // versionCode at 0.
	                if (info.apkUrl != null) {
	                    edit.putString("newest_apk_url", info.apkUrl);
	                }
	                if (Config.debugMode) Log.d("su", "url is " + info.apkUrl + "/ version is " + info.versionCode);
	                if (info.versionCode > 0) {
	                    edit.putInt("newest_apk_version", info.versionCode);
	                }
	                // commit writes synchronously, which is acceptable because this runs off the
	                // main thread.
	                edit.commit();
	            }
	            return info;
	        } catch (Exception e) {
	            Log.e("UpdateController", e.getMessage());
	        }
    	}
		return null;
    }

    /**
     * Maps the answer to -1 for failure, 2 for an update and 0 for none; it calls the server
     * directly, ignoring the check interval.
     */
    public static int getUpdateStatus(Context context) {
        UpdateInfo result = fetchUpdateInfo(false, context);
        if (result == null) {
            return -1;
        } else if (result.hasUpdate) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * A new client is built per call, with 15-second connect and socket timeouts.
     */
    public static HttpClient createHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        return httpClient;
    }

    final UpdateInfo requestUpdateInfo(Context context) {
        return fetchUpdateInfo(false, context);
    }

    /**
     * Contacts the server only when the interval has passed; otherwise it compares the stored
     * newest version with the installed one, e.g. stored 120 and installed 118 gives hasUpdate
     * with the stored URL, while no stored version (-1) gives no update and leaves message and
     * versionName null.
     */
    final UpdateInfo getCachedUpdateInfo(Context context) {
        UpdateInfo result = null;
        boolean shouldCheck = shouldCheckUpdate(context);
        if (shouldCheck)
            result = fetchUpdateInfo(false, context);
        else {
            result = new UpdateInfo();
            String packageName = context.getApplicationInfo().packageName;
            String versionCode = TransferUtils.getAppVersionCode(context, packageName);
            int verCode = parseVersionCode(versionCode);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int apkVersion = pref.getInt("newest_apk_version", -1);

            if (Config.debugMode) Log.d("su", "no need to do updation with apkVersion " + apkVersion);

            if (apkVersion > verCode) {
                result.versionCode = apkVersion;
                result.hasUpdate = true;
                result.apkUrl = pref.getString("newest_apk_url", null);
            }
        }
        return result;
    }

    public boolean shouldCheckUpdate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored date the default is one day in the past, so now minus it is at least a
        // day and the first check always goes to the server.
        long lastUpdate = pref.getLong("update_date", 0 - DateUtils.DAY_IN_MILLIS);
        long updateInterval = pref.getLong("update_interval", DateUtils.DAY_IN_MILLIS);
        return System.currentTimeMillis() - lastUpdate >= updateInterval;
    }

    public boolean startUpdateCheck(Context context, Handler handler) {
        // A check started here always queries the server, because manual is set to true.
        return launchCheckThread(context, handler, 15000, true);
    }
    
    /**
     * Returns false only for a null context; every call starts a new thread without checking for
     * one already running.
     */
    public boolean launchCheckThread(Context context, Handler handler, int delay, boolean forceCheck) {
        UpdateCheckThread thread = null;
        if (context == null)
            return false;
        else {
            thread = new UpdateCheckThread(this, context, handler);
            thread.manual = forceCheck;
            thread.start();
        }
        return true;
    }

}
