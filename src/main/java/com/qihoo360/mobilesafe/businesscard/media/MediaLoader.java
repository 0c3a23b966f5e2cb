package com.qihoo360.mobilesafe.businesscard.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads every image of MediaStore as a flat list, newest first.
 */
public class MediaLoader {

	public static ArrayList load(ContentResolver cr) {
		ArrayList images = new ArrayList();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media.SIZE + " > ?", new String[] { "0" },
					MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (cur != null) {
				while (cur.moveToNext()) {
					ImageFile image = ImageFile.fromCursor(cur);
					if (!TextUtils.isEmpty(image.path)) {
						images.add(image);
					}
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return images;
	}
}
