package com.qihoo360.mobilesafe.businesscard.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps through PackageManager.
 */
public class CardQuery {

	/** Apps the user installed. */
	public static final int USER_APPS = 1;
	/** Apps that came with the system. */
	public static final int SYSTEM_APPS = 2;

	private static CardQuery instance;

	public static synchronized CardQuery getInstance() {
		if (instance == null) {
			instance = new CardQuery();
		}
		return instance;
	}

	/**
	 * The installed apps of the kinds in flags (USER_APPS, SYSTEM_APPS or both), each with its
	 * APK path, size and version. withIcon loads each app's icon; excludeSelf leaves this app out.
	 * Apps whose APK cannot be read are left out.
	 */
	public ArrayList queryApps(Context context, int flags, boolean withIcon, boolean excludeSelf) {
		ArrayList apps = new ArrayList();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (packages == null) {
			return apps;
		}
		String self = context.getPackageName();
		for (PackageInfo pkg : packages) {
			ApplicationInfo ai = pkg.applicationInfo;
			if (ai == null || (excludeSelf && self.equals(pkg.packageName))) {
				continue;
			}
			boolean system = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
			if ((system && (flags & SYSTEM_APPS) == 0) || (!system && (flags & USER_APPS) == 0)) {
				continue;
			}
			String apk = ai.sourceDir;
			if (TextUtils.isEmpty(apk) || !new File(apk).canRead()) {
				continue;
			}
			AppInfo info = new AppInfo();
			info.packageName = pkg.packageName;
			CharSequence label = ai.loadLabel(pm);
			info.appName = label != null ? label.toString() : pkg.packageName;
			info.path = apk;
			info.sourceDir = apk;
			info.appSize = new File(apk).length();
			info.versionCode = pkg.versionCode;
			info.versionName = pkg.versionName;
			info.isSystemApp = system;
			if (withIcon) {
				info.icon = ai.loadIcon(pm);
			}
			apps.add(info);
		}
		return apps;
	}
}
