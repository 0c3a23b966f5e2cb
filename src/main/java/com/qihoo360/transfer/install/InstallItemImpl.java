/*
 * Wraps one card AppInfo together with hasData, installed and restored flags, and an ApkIconLoader
 * that locates the APK and its icon. toJson and fromJson round-trip these under the keys app_info,
 * has_data, bInstall and bRestore. The AppInfo getters map onto card fields: getPackageName
 * returns appName, while getVersionName returns packageName. Icons fall back from the loader's
 * icon, to the icon read from the APK archive, to a bundled default drawable.
 */
package com.qihoo360.transfer.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.util.ApkIconLoader;

import org.json.JSONObject;

public class InstallItemImpl implements AppInfo {

	private Context context = null;
	private com.qihoo360.mobilesafe.businesscard.app.model.AppInfo info = null;
	private ApkIconLoader apkHelper = null;
	private boolean hasData = false;
	private boolean installed = false;
	private boolean restored = false;

	public InstallItemImpl(Context context) {
		this.context = context;
		init();
	}

	private void init() {

	}

	public JSONObject toJson() {
		// With no card info bound, info.toJson throws, the exception is caught, and an empty
		// object is returned.
		JSONObject json = new JSONObject();
		try {
			json.put("app_info", info.toJson());
			json.put("has_data", hasData);
			json.put("bInstall", installed);
			json.put("bRestore", restored);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * Replaces the card info and builds a new ApkIconLoader for it, which getPath and both icon
	 * methods depend on.
	 */
	public void bindCardInfo(
			com.qihoo360.mobilesafe.businesscard.app.model.AppInfo other) {
		this.info = other;
		apkHelper = new ApkIconLoader(context, other);
	}

	public void fromJson(JSONObject element) {
		if (element != null) {
			try {
				// app_info is stored as a nested JSON string and parsed again here; if any key is
				// missing, the fields read before it stay set and the later ones keep their
				// defaults.
				String app_info = element.getString("app_info");
				this.info = ApkIconLoader.parseAppInfo(new JSONObject(app_info));
				this.bindCardInfo(this.info);
				this.hasData = element.getBoolean("has_data");
				this.installed = element.getBoolean("bInstall");
				this.restored = element.getBoolean("bRestore");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 设置是否有缓存数据
	 */
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	/**
	 * Returns false when the lookup throws, as it does for a package that is not installed.
	 */
	public boolean isPackageInstalled(String packageName) {
		boolean result = false;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_META_DATA);
			if (pi != null) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	@Override
	public String getPackageName() {
		return info == null ? null : info.appName;
	}

	/**
	 * Reports whether the package is currently installed and stores the result in installed, which
	 * toJson then saves; card info must be bound.
	 */
	@Override
	public boolean isSystemApp() {
		this.installed = this.isPackageInstalled(info.packageName);
		return this.installed;
	}

	public void resetCheck(boolean value) {

	}

	@Override
	public String getVersionName() {
		return info == null ? null : info.packageName;
	}

	public void setRestored(boolean value) {
		this.restored = value;
	}

	/**
	 * Null until bindCardInfo has run.
	 */
	@Override
	public String getPath() {
		return apkHelper == null ? null : apkHelper.getApkFile()
				.getAbsolutePath();
	}

	@Override
	public long getSize() {
		return info == null ? 0 : info.appSize;
	}

	/**
	 * Caches the resolved icon in the card info, so later calls skip the loader and APK lookups.
	 */
	@Override
	public Drawable getIcon() {
		Drawable icon = null;
		if (info == null) {
			icon = null;
		} else {
			if (info.icon == null) {
				icon = apkHelper.getIcon();
				if (icon == null) {
					icon = this.loadApkIcon(apkHelper.getApkFile()
							.getAbsolutePath());
					if (icon == null) {
						icon = this.context.getResources().getDrawable(
								R.drawable.android_default_icon);
					}
				}
				info.icon = icon;
			}
			icon = info.icon;
		}
		return icon;
	}

	/**
	 * Resolves the icon through the same chain as getIcon, without caching it; returns null only
	 * when no loader is bound.
	 */
	public Drawable resolveIcon() {
		Drawable icon = null;
		if (apkHelper == null) {
			icon = null;
		} else {
			icon = apkHelper.getIcon();
			if (icon == null) {
				icon = this.loadApkIcon(apkHelper.getApkFile()
						.getAbsolutePath());
				if (icon == null) {
					icon = this.context.getResources().getDrawable(
							R.drawable.android_default_icon);
				}
			}
		}
		return icon;
	}

	private Drawable loadApkIcon(String apk_path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkginfo = pm.getPackageArchiveInfo(apk_path,
				PackageManager.GET_ACTIVITIES);
		if (pkginfo != null) {
			ApplicationInfo appInfo = pkginfo.applicationInfo;
			// The archive's ApplicationInfo gets the file path as its source, so loadIcon reads
			// resources from that APK.
			appInfo.sourceDir = apk_path;
			appInfo.publicSourceDir = apk_path;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.e("getApkIcon error", e.toString());
			}
		}
		return null;
	}

	public com.qihoo360.mobilesafe.businesscard.app.model.AppInfo getCardInfo() {
		return this.info;
	}

}
