/*
 * Toggles the app's debug mode after five clicks in quick succession, keeping the burst state in
 * HelpActivity's lastBackTime and clickCount fields. When it toggles, it reads the UMENG_CHANNEL
 * manifest meta-data and the version code and shows them in a toast saying whether logging is now
 * open or closed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.TransferUtils;

class DebugToggleClickListener implements View.OnClickListener {
    DebugToggleClickListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // lastBackTime of -1 means no burst is in progress, so the first click records the time
        // and counts 1.
        if (activity.lastBackTime == -1) {
            activity.lastBackTime = System.currentTimeMillis();
            activity.clickCount++;
        } else {
            // Clicks within 5000 ms of the burst's start add to the count. A later click restarts
            // the window at now but sets the count to 0, not 1. For example, clicks at 0, 1, 2, 3
            // and 4 s reach 5.
            if (System.currentTimeMillis() - 5000 < activity.lastBackTime) {
                activity.clickCount++;
            } else {
                activity.lastBackTime = System.currentTimeMillis();
                activity.clickCount = 0;
            }
        }
        // At 5 both fields return to their idle values, so the next burst starts fresh.
        if (activity.clickCount == 5) {
            activity.lastBackTime = -1;
            activity.clickCount = 0;
            int versionCode = TransferUtils.getAppVersionInfo(activity).versionCode;
            Config.setDebugMode(!Config.isDebugMode());

			String value = "";
			try {
				PackageManager packageManager = activity.getPackageManager();
				if (packageManager != null) {
					// If the lookup throws NameNotFoundException, value keeps its initial value
					// and the toast still appears.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null) {
						value = applicationInfo.metaData.getString("UMENG_CHANNEL");
					}
				}
				
			} catch(PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            if (Config.isDebugMode()) {
                android.widget.Toast.makeText(activity,"log open Channal = "+value+"  VersionCode = "+versionCode,Toast.LENGTH_SHORT).show();
            } else {
                android.widget.Toast.makeText(activity,"log close Channal = "+value+"  VersionCode = "+versionCode,Toast.LENGTH_SHORT).show();
            }
        }
    }


	final HelpActivity activity;
    }
