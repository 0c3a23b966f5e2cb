package com.qihoo360.transfer.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * Writing SMS needs this app to be the default SMS app (API 19 on). check(context, wait) asks the
 * user to make it the default through SmsSetActivity and remembers the former default app;
 * check(context) later offers, through DefaultSmsSetActivity, to give the role back to it.
 */
public class SmsPermissionChecker {
    public static final Object lock = new Object();
    public static volatile boolean waiting = false;

    private static final String KEY_SAVED_SMS_APP = "savedSmsApp";
    private static final String ACTION_USER_RESULT = "com.qihoo360.transfer.sms.user.result";

    private static String getDefaultSmsPackage(Context context) {
        try {
            return Telephony.Sms.getDefaultSmsPackage(context);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True when SMS can be written: below API 19, when this app already is the default SMS app, or
     * when the user makes it the default. With wait the calling thread (never the main thread)
     * blocks until the user has answered; without it the question is only put and false returned.
     */
    public static boolean check(Context context, boolean wait) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        String defaultPkg = getDefaultSmsPackage(context);
        if (context.getPackageName().equals(defaultPkg)) {
            return true;
        }
        Intent intent = new Intent(context, SmsSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg", context.getPackageName());
        intent.putExtra("default_pkg", defaultPkg == null ? "" : defaultPkg);
        if (!wait) {
            context.startActivity(intent);
            return false;
        }
        Intent result = new Intent();
        SmsUserChoiceReceiver receiver = new SmsUserChoiceReceiver(result);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.registerReceiver(receiver, new IntentFilter(ACTION_USER_RESULT));
        synchronized (lock) {
            waiting = true;
            context.startActivity(intent);
            while (waiting) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        lbm.unregisterReceiver(receiver);
        Log.e("SMS_CK", "user_choose = " + result.getBooleanExtra("user_choose", false));
        return result.getBooleanExtra("user_choose", false);
    }

    /**
     * Offers to give the default SMS role back to the app saved by restoreDefaultSms, when that is
     * not the default any more.
     */
    public static void check(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String saved = sp.getString(KEY_SAVED_SMS_APP, "");
        if (TextUtils.isEmpty(saved) || saved.equalsIgnoreCase(getDefaultSmsPackage(context))) {
            return;
        }
        Intent intent = new Intent(context, DefaultSmsSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SAVED_SMS_APP, saved);
        context.startActivity(intent);
    }

    /**
     * Remembers the app to give the default SMS role back to later; "" forgets it.
     */
    public static void restoreDefaultSms(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_SAVED_SMS_APP, pkg == null ? "" : pkg).commit();
    }
}
