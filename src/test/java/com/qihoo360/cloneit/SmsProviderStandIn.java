package com.qihoo360.cloneit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's SMS provider (content://sms; Robolectric has none), in an
 * in-memory SQLite database. As on a phone from API 19 on, only the default SMS app (Robolectric's
 * Telephony.Sms shadow says which) may write: other writes are dropped. content://sms/inbox,
 * /sent, /draft and /outbox show and write messages of their type. Register it with
 * {@link #install()}.
 */
public class SmsProviderStandIn extends ContentProvider {

	private static final String[] BOXES = { "", "inbox", "sent", "draft", "outbox" };

	private SQLiteDatabase db;

	public static SmsProviderStandIn install() {
		return Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER, "
				+ "date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, "
				+ "status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, "
				+ "service_center TEXT, locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
		return true;
	}

	/** The message type a box path names (inbox 1, sent 2 ...), 0 for all of content://sms. */
	private static int box(Uri uri) {
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		for (int i = 0; i < BOXES.length; i++) {
			if (BOXES[i].equals(first)) {
				return i;
			}
		}
		return 0;
	}

	private static String select(Uri uri, String selection) {
		int box = box(uri);
		if (box == 0) {
			return selection;
		}
		return selection == null ? "type = " + box : "(" + selection + ") AND type = " + box;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("sms", projection, select(uri, selection), selectionArgs, null, null, sortOrder);
	}

	/** All its messages. */
	public long count() {
		return android.database.DatabaseUtils.queryNumEntries(db, "sms");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private boolean mayWrite() {
		return getContext().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(getContext()));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!mayWrite()) {
			return null;
		}
		ContentValues row = new ContentValues(values);
		if (box(uri) != 0) {
			row.put("type", box(uri));
		}
		long id = db.insert("sms", null, row);
		return id < 0 ? null : ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mayWrite() ? db.delete("sms", select(uri, selection), selectionArgs) : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mayWrite() ? db.update("sms", values, select(uri, selection), selectionArgs) : 0;
	}
}
