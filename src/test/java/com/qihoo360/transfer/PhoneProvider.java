package com.qihoo360.transfer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's system providers (contacts, SMS, call log, media) for a test: one table per URI path
 * in an in-memory database; a table gets the columns that are written to it or asked for.
 */
public class PhoneProvider extends ContentProvider {

	public static PhoneProvider install() {
		PhoneProvider p = Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		for (String authority : new String[] {"sms", "call_log", "media", "mms-sms"}) {
			ShadowContentResolver.registerProviderInternal(authority, p);
		}
		return p;
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	/** "content://media/external/images/media/5" is table media_external_images_media, row 5. */
	private static String table(Uri uri) {
		StringBuilder sb = new StringBuilder(uri.getAuthority().replaceAll("\\W", "_"));
		for (String seg : uri.getPathSegments()) {
			if (!seg.matches("\\d+")) {
				sb.append('_').append(seg.replaceAll("\\W", "_"));
			}
		}
		return sb.toString();
	}

	private static String rowId(Uri uri) {
		List<String> segs = uri.getPathSegments();
		String last = segs.isEmpty() ? null : segs.get(segs.size() - 1);
		return last != null && last.matches("\\d+") ? last : null;
	}

	/** A written column takes the type of its first value, as the system providers declare them. */
	private void ensure(String table, ContentValues values) {
		ensure(table, values.keySet(), values);
	}

	private void ensure(String table, Iterable<String> columns) {
		ensure(table, columns, null);
	}

	private synchronized void ensure(String table, Iterable<String> columns, ContentValues values) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		Set<String> have = new HashSet<>();
		try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
			while (c.moveToNext()) {
				have.add(c.getString(1).toLowerCase());
			}
		}
		if (columns == null) {
			return;
		}
		for (String col : columns) {
			if (col.matches("\\w+") && have.add(col.toLowerCase())) {
				Object v = values == null ? null : values.get(col);
				String type = v instanceof Number || v instanceof Boolean ? " INTEGER"
						: v instanceof String ? " TEXT" : v instanceof byte[] ? " BLOB" : "";
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + col + type);
			}
		}
	}

	private static String where(Uri uri, String selection) {
		String id = rowId(uri);
		if (id == null) {
			return selection;
		}
		return "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String table = table(uri);
		ensure(table, projection == null ? null : java.util.Arrays.asList(projection));
		try {
			return db.query(table, projection, where(uri, selection), args, null, null, sort);
		} catch (RuntimeException e) {
			// A column that no row ever had: there is no such row.
			return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		ensure(table, values);
		long id = db.insert(table, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		String table = table(uri);
		ensure(table, (Iterable<String>) null);
		try {
			return db.delete(table, where(uri, selection), args);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		String table = table(uri);
		ensure(table, values);
		try {
			return db.update(table, values, where(uri, selection), args);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
