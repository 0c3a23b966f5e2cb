/*
 * Asks the user to make the pkg extra the default SMS app and reports the choice as a local
 * broadcast, action com.qihoo360.transfer.sms.user.result, with boolean extra user_choose. If
 * app-op 15 is already allowed, it restores default_pkg via SmsPermissionChecker, broadcasts true
 * and closes with no UI. Otherwise a confirm-only dialog leads through SmsSetOkListener to
 * startDefaultSmsChange, and onActivityResult broadcasts whether the system screen returned
 * RESULT_OK, restoring default_pkg only in that case.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DeviceCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmsSetActivity extends Activity {
    /**
     * Tags the change-default request; results with other codes are ignored.
     */
    private final int requestCode = 111;
    /**
     * Package offered as the new default, read from the pkg extra in onCreate.
     */
    private String targetPkg;
    /**
     * Package handed to restoreDefaultSms, read from the default_pkg extra.
     */
    private String defaultPkg;

    /**
     * Same reflective checkOp call as DefaultSmsSetActivity; result stays -1 on any caught
     * failure, never MODE_ALLOWED, so onCreate shows the dialog.
     */
    @SuppressLint("NewApi")
    private int checkOp(int code) {
        Log.e("SMS_CK", "checkOp=" + code);
        AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int result = -1;
        Method method = null;
        try {
            method = AppOpsManager.class.getDeclaredMethod("checkOp",
                    new Class[] { int.class, int.class, String.class });
            Log.e("SMS_CK", "lMethod=" + method.toString());
            try {
                result = (Integer) method.invoke(manager, new Object[] { code,
                        Binder.getCallingUid(), getPackageName() });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
        }
        return result;
    }

    final void startDefaultSmsChange() {
        Intent i = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        i.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, targetPkg);
        // The system screen's answer comes back to onActivityResult under requestCode 111.
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode == requestCode) {
            // -1 is Activity.RESULT_OK; any other code, cancel included, still sends a broadcast,
            // with user_choose false.
            if (-1 == resultCode) {
                SmsPermissionChecker.restoreDefaultSms(this, defaultPkg);
            }
            
            Intent i = new Intent("com.qihoo360.transfer.sms.user.result");
            i.putExtra("user_choose", -1 == resultCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("SMS_CK", "SmsSetActivity");
        targetPkg = getIntent().getStringExtra("pkg");
        defaultPkg = getIntent().getStringExtra("default_pkg");

        // This path sends the same broadcast as onActivityResult, with user_choose true, so
        // listeners get an answer either way.
        if (DeviceCompat.isAppOpsSupported()) {
            int allowed = checkOp(15);
            if (allowed == AppOpsManager.MODE_ALLOWED) {
                SmsPermissionChecker.restoreDefaultSms(this, defaultPkg);
                // 通知界面恢复默认短信
                Intent intent = new Intent("com.qihoo360.transfer.sms.user.result");
                intent.putExtra("user_choose", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); 
                finish();
                return;
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.request_sms_set_dialog_title));
        builder.setMessage(getString(R.string.request_sms_set_msg));
        // 点击确认按钮，弹出设置默认短信应用界面
        builder.setPositiveButton(R.string.confirm, new SmsSetOkListener(this));
        // Only a confirm button exists; cancelling with back runs the empty SmsSetDismissListener
        // and sends no broadcast.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new SmsSetDismissListener(this));
        dialog.show();
    }
}
