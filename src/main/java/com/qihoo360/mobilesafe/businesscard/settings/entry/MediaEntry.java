package com.qihoo360.mobilesafe.businesscard.settings.entry;

import org.json.simple.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model.BaseItem;

/**
 * A setting that is sent as a file (a ringtone, the wallpaper, the Wi-Fi list): its path.
 */
public abstract class MediaEntry extends BaseItem {
	protected String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The entry's JSON members; subclasses add their own.
	 */
	protected JSONObject toMap() {
		JSONObject result = new JSONObject();
		result.put("path", path != null ? path : "");
		return result;
	}

	@Override
	public String toJSONString() {
		return toMap().toJSONString();
	}
}
