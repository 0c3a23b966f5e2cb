/*
 * Breadcrumb click handler. The clicked view's tag gives the folder to open and its id gives the
 * segment index. From these it rebuilds the displayed path, sets the parent path and starts
 * loading.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.cloud.android.netdisk.util.FormatUtils;
import com.cloud.android.netdisk.util.StorageUtils;

import java.io.File;

class PathClickListener implements View.OnClickListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	PathClickListener(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.currentPath = v.getTag().toString();
		String path = activity.getDisplayPath();
		int index = v.getId();
		String[] folder = path.split("/");
		if (index >= 0 && index < folder.length) {
			String goPath = "";
			// For example, the display path "/a/b" splits into "", "a" and "b"; id 1 builds "/a/".
			for (int j = 0; j <= index; j++) {
				goPath += (folder[j] + File.separator);
			}
			// The listed storage roots get the marker /NetdiskLocalRootPath as their parent
			// instead of a real directory.
			if(FormatUtils.storagePath.equalsIgnoreCase(activity.currentPath) || "/udisk".equalsIgnoreCase(activity.currentPath) ||
					"/storage/sdcard1".equalsIgnoreCase(activity.currentPath) || "/mnt/sdcard2".equalsIgnoreCase(activity.currentPath)) {
				activity.parentPath = "/NetdiskLocalRootPath";
			} else {
				activity.parentPath = StorageUtils.getParentPath(activity.currentPath);
				// This drops the last character of getParentPath's result.
				activity.parentPath = activity.parentPath.substring(0, activity.parentPath.length() - 1);
			}
			activity.startLoadTask(activity, activity.currentPath, 0);
			activity.setPath(goPath);
		}
	}

}
