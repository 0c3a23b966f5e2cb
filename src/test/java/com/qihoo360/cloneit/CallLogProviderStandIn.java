package com.qihoo360.cloneit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's call log provider (content://call_log/calls; Robolectric has
 * none), in an in-memory SQLite database. Register it with {@link #install()}.
 */
public class CallLogProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;

	public static CallLogProviderStandIn install() {
		return Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, "
				+ "duration INTEGER, new INTEGER DEFAULT 0, numbertype INTEGER, numberlabel TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("calls", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("calls", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("calls", values, selection, selectionArgs);
	}
}
