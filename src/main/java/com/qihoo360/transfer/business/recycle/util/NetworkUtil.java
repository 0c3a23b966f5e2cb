package com.qihoo360.transfer.business.recycle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Network state and the input checks of the recycle order form.
 */
public class NetworkUtil {

	/** Mainland mobile numbers: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** Bank account numbers: digits only. */
	private static final Pattern ACCOUNT = Pattern.compile("^\\d+$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isValidAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
