/*
 * Builds the statistics and update-check request URLs and starts sending reports. report runs one
 * StatReportTask for the given code and one for each code waiting in pendingReports, which
 * queueReport and failed StatReportTask sends fill. Each URL carries a hashed device id, the app's
 * version code and partnerId.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ReportUrls {
    public static String partnerId = "001";
    /**
     * Report codes waiting to be sent; queueReport and StatReportTask add a code only if it is not
     * already present.
     */
    static List pendingReports = new ArrayList();
    /**
     * Raised by StatReportTask when a send starts.
     */
    static boolean reporting = false;

    public static void report(int requestCode) {
        new StatReportTask().execute(new Integer[]{Integer.valueOf(requestCode)});
        List<Integer> pending = pendingReports;
        // The list is replaced before iterating, so codes that fail during these sends land in the
        // new list for the next report call.
        pendingReports = new ArrayList();
        for (Integer code : pending) {
            new StatReportTask().execute(new Integer[]{code});
        }
    }

    static String buildReportUrl(String statCode) {
        Context ctx = TransferApplication.getInstance().getApplicationContext();
        String m = TransferUtils.getHashedDeviceId(ctx);
        String vercode = String.valueOf(TransferUtils.getAppVersionInfo(ctx).versionCode);
        // statCode and partnerId are appended as they are; the device id and version code are
        // URL-encoded.
        String url = "http://stats.example/huanji/getupdate?a=" + statCode + "&m=" + URLEncoder.encode(m) + "&vercode=" + URLEncoder.encode(vercode) + "&pid=" + partnerId;
        if (Config.debugMode) {
            Log.d("transfer", "reportStat:" + url);
        }
        return url;
    }

    public static void queueReport(int type) {
        if (!pendingReports.contains(Integer.valueOf(type))) {
            pendingReports.add(Integer.valueOf(type));
        }
    }

    static String buildUpdateUrl() {
        Context ctx = TransferApplication.getInstance().getApplicationContext();
        String packageName = ctx.getPackageName();
        String m = TransferUtils.getHashedDeviceId(ctx);
        String vercode = String.valueOf(TransferUtils.getAppVersionInfo(ctx).versionCode);
        String mo = Build.MODEL;
        // Empty model or release values are sent as the literal text null.
        if (TextUtils.isEmpty(mo)) {
            mo = "null";
        }
        String v1 = SystemProperties.get("ro.build.version.release");
        if (TextUtils.isEmpty(v1)) {
            v1 = "null";
        }
        String url = "http://update.example/AppStore/getIsUpdate?pname=" + URLEncoder.encode(packageName) + "&m=" + URLEncoder.encode(m) + "&vercode=" + URLEncoder.encode(vercode) + "&pid=" + partnerId + "&mo=" + URLEncoder.encode(mo) + "&v1=" + URLEncoder.encode(v1);
        if (Config.debugMode) {
            Log.d("transfer", "makeEnterAppUrl:" + url);
        }
        return url;
    }
}
