package com.qihoo360.mobilesafe.businesscard.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

/**
 * One audio row of MediaStore. status is 1 while the file is checked for sending, 0 otherwise.
 */
public class AudioFile implements SelectableItem {
	public long id;
	public String path;
	public String name;
	public String title;
	public String mimeType;
	public long size;
	public long duration;
	public int status;
	/** The RingtoneManager type when this file stands for a default sound. */
	public int ringtoneType;

	/**
	 * Columns missing from the cursor leave their fields at the defaults. The cursor is neither
	 * moved nor closed.
	 */
	public static AudioFile fromCursor(Cursor cur) {
		AudioFile item = new AudioFile();
		int index = cur.getColumnIndex(MediaStore.Audio.Media._ID);
		if (index >= 0) {
			item.id = cur.getLong(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
		if (index >= 0) {
			item.path = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		if (index >= 0) {
			item.name = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
		if (index >= 0) {
			item.title = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
		if (index >= 0) {
			item.mimeType = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.SIZE);
		if (index >= 0) {
			item.size = cur.getLong(index);
		}
		index = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
		if (index >= 0) {
			item.duration = cur.getLong(index);
		}
		return item;
	}

	/**
	 * The display name, or the title when there is none.
	 */
	public String getName() {
		return name != null ? name : title;
	}

	@Override
	public void setChecked(boolean b) {
		status = b ? 1 : 0;
	}

	@Override
	public boolean isChecked() {
		return status == 1;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getPath() {
		return path;
	}
}
