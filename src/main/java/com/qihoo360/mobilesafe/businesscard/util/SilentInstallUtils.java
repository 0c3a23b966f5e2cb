package com.qihoo360.mobilesafe.businesscard.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo360.cloneit.TransferApplication;

/**
 * Whether this app may install packages without asking the user.
 */
public class SilentInstallUtils {

	/**
	 * True when the app holds the system right to install packages.
	 */
	public static boolean isSilentInstallAvailable() {
		Context context = TransferApplication.getInstance();
		return context != null
				&& context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
	}
}
