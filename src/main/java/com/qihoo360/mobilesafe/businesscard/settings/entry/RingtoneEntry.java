package com.qihoo360.mobilesafe.businesscard.settings.entry;

import android.text.TextUtils;

import org.json.simple.JSONObject;

import com.qihoo360.mobilesafe.businesscard.media.AudioFile;

/**
 * A default sound of the phone (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION ...): the type
 * and the sound file's path and title.
 */
public class RingtoneEntry extends MediaEntry {
	private int ringtoneType;
	private String title;

	/**
	 * Null when there is no sound or it has no file path.
	 */
	public static RingtoneEntry fromRingtone(AudioFile ringtone) {
		if (ringtone == null || TextUtils.isEmpty(ringtone.getPath())) {
			return null;
		}
		RingtoneEntry entry = new RingtoneEntry();
		entry.path = ringtone.getPath();
		entry.title = ringtone.getName();
		entry.ringtoneType = ringtone.ringtoneType;
		return entry;
	}

	public int getRingtoneType() {
		return ringtoneType;
	}

	public String getTitle() {
		return title;
	}

	@Override
	protected JSONObject toMap() {
		JSONObject result = super.toMap();
		result.put("type", ringtoneType);
		result.put("title", title != null ? title : "");
		return result;
	}
}
