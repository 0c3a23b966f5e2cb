package com.qihoo360.cloneit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test side: stands in for the phone's media provider (authority "media"), which Robolectric
 * lacks. Images, videos, audio and other files are rows of one SQLite table; each query is
 * answered with the caller's own columns, selection and order. Register it with {@link #install()}.
 */
public class MediaStoreStandIn extends ContentProvider {

	private SQLiteDatabase db;

	public static MediaStoreStandIn install() {
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
				+ " _display_name TEXT, title TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER,"
				+ " date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT,"
				+ " media_type INTEGER, duration INTEGER, artist TEXT, album TEXT, resolution TEXT,"
				+ " description TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	/** 1 images, 2 audio, 3 video (MediaStore's media_type codes); -1 any file. */
	private static int mediaType(Uri uri) {
		String path = uri.getPath();
		if (path.contains("/images/")) {
			return 1;
		} else if (path.contains("/audio/")) {
			return 2;
		} else if (path.contains("/video/")) {
			return 3;
		}
		return -1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		int type = mediaType(uri);
		if (type < 0) {
			return db.query("files", projection, selection, args, null, null, order);
		}
		List<String> all = new ArrayList<>();
		all.add(String.valueOf(type));
		if (args != null) {
			all.addAll(Arrays.asList(args));
		}
		String where = "media_type = ?" + (selection == null ? "" : " AND (" + selection + ")");
		String id = uri.getLastPathSegment();
		if (id.matches("\\d+")) {
			// One row by its URI.
			where += " AND _id = ?";
			all.add(id);
		}
		return db.query("files", projection, where, all.toArray(new String[0]), null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("media_type", mediaType(uri));
		return ContentUris.withAppendedId(uri, db.insert("files", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("files", values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
