package com.qihoo360.transfer.model;

import android.graphics.drawable.Drawable;

/**
 * A received app waiting to be installed, as the ContactStore hands it out.
 */
public interface AppInfo {

	String getPackageName();

	boolean isSystemApp();

	String getVersionName();

	String getPath();

	long getSize();

	Drawable getIcon();
}
