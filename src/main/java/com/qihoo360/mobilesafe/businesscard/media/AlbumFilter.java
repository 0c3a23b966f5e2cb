package com.qihoo360.mobilesafe.businesscard.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.transfer.util.BusinessCardEntry;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the phone's images into albums and knows the album list of the gallery's cloud album
 * (entries): an album named there with merge set is taken whole, and its images keep that album's
 * path on the new phone.
 */
public class AlbumFilter {

	/** The cloud album list, as TransferUtils.loadPicList reads it; refreshed by refresh. */
	public static List entries = new ArrayList();

	private static final String[] PROJECTION = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	public static void refresh(Context context) {
		entries = TransferUtils.loadPicList();
	}

	/**
	 * Reads every image with a size above 0, newest first, and groups them by bucket in the order
	 * the buckets first appear. The cloud album list is read again first.
	 */
	public static ArrayList loadAlbums(Context context) {
		refresh(context);
		ArrayList albums = new ArrayList();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					MediaStore.Images.Media.SIZE + " > ?", new String[] { "0" },
					MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (cur == null) {
				return albums;
			}
			Map<String, BusinessCardItem> buckets = new LinkedHashMap<String, BusinessCardItem>();
			while (cur.moveToNext()) {
				ImageFile image = ImageFile.fromCursor(cur);
				if (TextUtils.isEmpty(image.path)) {
					continue;
				}
				String key = image.bucketId != null ? image.bucketId : new File(image.path).getParent();
				BusinessCardItem album = buckets.get(key);
				if (album == null) {
					album = new BusinessCardItem(key, image.bucketName);
					buckets.put(key, album);
				}
				album.add(image);
			}
			albums.addAll(buckets.values());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return albums;
	}

	/**
	 * True when the cloud album list names this album (by folder path or by name) with merge set.
	 */
	public static boolean matches(BusinessCardItem album) {
		if (album == null || entries == null) {
			return false;
		}
		for (Object o : entries) {
			BusinessCardEntry entry = (BusinessCardEntry) o;
			if (!entry.merge) {
				continue;
			}
			if (!TextUtils.isEmpty(entry.path) && album.path != null
					&& trimSlash(entry.path).equalsIgnoreCase(trimSlash(album.path))) {
				return true;
			}
			if (!TextUtils.isEmpty(entry.name) && entry.name.equals(album.name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean shouldSelectAll(BusinessCardItem album) {
		return matches(album);
	}

	/**
	 * For an image of a merged cloud album, the path it keeps: the album's path with the image's
	 * file name. Null when no merged entry's name is in the path.
	 */
	public static String findAlbumPath(String src) {
		if (TextUtils.isEmpty(src) || entries == null) {
			return null;
		}
		for (Object o : entries) {
			BusinessCardEntry entry = (BusinessCardEntry) o;
			if (entry.merge && !TextUtils.isEmpty(entry.name) && !TextUtils.isEmpty(entry.path)
					&& src.contains(entry.name)) {
				return trimSlash(entry.path) + File.separator + new File(src).getName();
			}
		}
		return null;
	}

	private static String trimSlash(String path) {
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
