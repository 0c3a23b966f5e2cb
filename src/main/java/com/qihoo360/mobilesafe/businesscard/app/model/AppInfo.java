package com.qihoo360.mobilesafe.businesscard.app.model;

import android.graphics.drawable.Drawable;

import org.json.simple.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

import java.io.File;

/**
 * An installed app to send, or one described by the sending phone. path is the APK to send;
 * sourceDir the APK's place on the sending phone, as the JSON carries it.
 */
public class AppInfo implements SelectableItem {
	public String packageName;
	public String appName;
	public String path;
	public String sourceDir;
	public long appSize;
	public int versionCode;
	public String versionName;
	public boolean hasSdcardData;
	public String sdcardDataPath;
	/** The app's data package, when one was made for sending. */
	public String zpkPath;
	public String detail;
	public boolean isSystemApp;
	public Drawable icon;
	private boolean checked;

	/**
	 * The members ApkIconLoader.parseAppInfo reads back on the new phone.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		json.put("appname", appName != null ? appName : "");
		json.put("appSize", appSize);
		json.put("sourceDir", sourceDir != null ? sourceDir : (path != null ? path : ""));
		json.put("packagename", packageName != null ? packageName : "");
		json.put("versioncode", versionCode);
		json.put("versionName", versionName != null ? versionName : "");
		json.put("hasSdcardData", hasSdcardData);
		json.put("sdcardDataPath", sdcardDataPath != null ? sdcardDataPath : "");
		return json;
	}

	@Override
	public void setChecked(boolean b) {
		this.checked = b;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * The APK's size, read from the file when it was not known.
	 */
	@Override
	public long getSize() {
		if (appSize <= 0 && path != null) {
			appSize = new File(path).length();
		}
		return appSize;
	}

	@Override
	public String getPath() {
		return path;
	}
}
