package com.qihoo360.mobilesafe.businesscard.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

/**
 * One image row of MediaStore: its file path, size and the album (bucket) it sits in.
 */
public class ImageFile implements SelectableItem {
	public long id;
	public String path;
	public String name;
	public long size;
	public long dateTaken;
	public String bucketId;
	public String bucketName;
	private boolean checked;

	/**
	 * Columns missing from the cursor leave their fields at the defaults. The cursor is neither
	 * moved nor closed.
	 */
	public static ImageFile fromCursor(Cursor cur) {
		ImageFile item = new ImageFile();
		int index = cur.getColumnIndex(MediaStore.Images.Media._ID);
		if (index >= 0) {
			item.id = cur.getLong(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index >= 0) {
			item.path = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		if (index >= 0) {
			item.name = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
		if (index >= 0) {
			item.size = cur.getLong(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
		if (index >= 0) {
			item.dateTaken = cur.getLong(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		if (index >= 0) {
			item.bucketId = cur.getString(index);
		}
		index = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (index >= 0) {
			item.bucketName = cur.getString(index);
		}
		return item;
	}

	@Override
	public void setChecked(boolean b) {
		this.checked = b;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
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
