/*
 * Prompts the user to hand the default SMS role back to the package in the savedSmsApp extra.
 * onCreate closes at once if app-op 15 is allowed, or if savedSmsApp is empty or already default;
 * otherwise it shows a dialog. Its confirm listener calls startDefaultSmsChange to open the system
 * change-default screen, and onActivityResult shows the dialog again on cancel or finishes on OK.
 * savedSmsApp and resultCode are package-private so DefaultSmsOkListener can read them.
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
import android.text.TextUtils;
import android.view.Window;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DeviceCompat;
import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DefaultSmsSetActivity extends Activity {
	/**
	 * Tags the change-default request so onActivityResult ignores results from other requests.
	 */
	private final int requestCode = 110;
	String savedSmsApp;
	/**
	 * Latest result from the change-default screen; reset to 0, RESULT_CANCELED, in onCreate.
	 */
	int resultCode;
	private Context context;

	/**
	 * Looks up AppOpsManager.checkOp(int, int, String) by reflection and returns its mode, or -1
	 * on any caught failure, which never equals MODE_ALLOWED.
	 */
	private int checkOp(int code) {
		Log.e("SMS_CK", "checkOp=" + code);
		AppOpsManager manager = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		Method method = null;
		try {
			method = AppOpsManager.class.getDeclaredMethod("checkOp",
					int.class, int.class, String.class);
			return (Integer) method.invoke(manager, code, Binder.getCallingUid(), context.getPackageName());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
		}
		return -1;
	}

	/**
	 * Outside touches cannot dismiss the prompt, but back still cancels it into the empty
	 * DefaultSmsDismissListener.
	 */
	private void showDefaultSmsDialog() {
		// 弹出浮层框恢复默认短信应用
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setMessage(getString(R.string.request_default_sms_msg));
		builder.setPositiveButton(R.string.confirm,
				new DefaultSmsOkListener(this));
		builder.setNegativeButton(R.string.cancel,
				new DefaultSmsCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DefaultSmsDismissListener(this));
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Log.e("SMS_CK", "DefaultSmsSetActivity checkOp=");
		if (DeviceCompat.isAppOpsSupported()) {
			int allowed = checkOp(15);
			if (allowed == AppOpsManager.MODE_ALLOWED) {
				finish();
				return;
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		resultCode = 0;
		try {
			// A missing or unreadable extra leaves savedSmsApp null, so the check below finishes
			// the activity.
			savedSmsApp = getIntent().getStringExtra("savedSmsApp");
		} catch (Exception e) {
			savedSmsApp = null;
		}

		if (!TextUtils.isEmpty(savedSmsApp) && !isDefaultSmsPackage(savedSmsApp)) {
			showDefaultSmsDialog();
		} else {
			finish();
		}
	}

	/**
	 * Compares pkg, ignoring case, with the reflective getDefaultSmsPackage result; a null default
	 * or a caught exception gives false. pkg must be non-null, which onCreate ensures with its
	 * isEmpty check.
	 */
	private boolean isDefaultSmsPackage(String pkg) {
		try {
			Method getDefaultPackage = ReflectionUtils.findDeclaredMethod(
					Telephony.Sms.class, "getDefaultSmsPackage",
					new Class[] { Context.class });
			if (pkg.equalsIgnoreCase(
					(String) getDefaultPackage.invoke(null, this))) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	final void startDefaultSmsChange() {
		Intent zIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		zIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
				savedSmsApp);
		startActivityForResult(zIntent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancel shows the prompt again for another try; OK restores with an empty package
		// argument and closes; other codes are only stored.
		if (this.requestCode == requestCode) {
			this.resultCode = resultCode;
			if (resultCode == RESULT_CANCELED) {
				showDefaultSmsDialog();
			} else if (RESULT_OK == resultCode) {
				SmsPermissionChecker.restoreDefaultSms(context, "");
				finish();
			}
		}
	}
}
