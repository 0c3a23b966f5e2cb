/*
 * Confirm-button handler for DefaultSmsSetActivity's dialog that reads the activity's savedSmsApp
 * and resultCode fields to either close it or reopen the system change-default screen.
 */
package com.qihoo360.transfer.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Telephony;
import android.text.TextUtils;

import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.Method;

class DefaultSmsOkListener implements DialogInterface.OnClickListener {

	final DefaultSmsSetActivity activity;

	DefaultSmsOkListener(DefaultSmsSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Method getDefaultPackage = ReflectionUtils.findDeclaredMethod(
					Telephony.Sms.class, "getDefaultSmsPackage",
					new Class[] { Context.class });
			// TextUtils.equals tolerates nulls; reflection errors are swallowed, leaving the
			// resultCode check to decide.
			if (TextUtils.equals((String) getDefaultPackage.invoke(null, activity),
					activity.savedSmsApp)) {
				activity.finish();
			}
		} catch (Exception e1) {
			// ignored
		}
		// resultCode stays 0, RESULT_CANCELED, until a result arrives, so a first click reaches
		// startDefaultSmsChange.
		if (activity.resultCode == Activity.RESULT_CANCELED) {
			activity.startDefaultSmsChange();
		} else if (activity.resultCode == Activity.RESULT_OK) {
			activity.finish();
		}
	}
}
