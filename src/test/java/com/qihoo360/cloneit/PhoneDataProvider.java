package com.qihoo360.cloneit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * A phone's own provider (contacts, SMS) for tests: SQLite tables named by the URI's first path
 * segment, or the default table when the URI has none. The schema is given by the test.
 */
public class PhoneDataProvider extends ContentProvider {
	private final String defaultTable;
	private final String[] schema;
	private SQLiteDatabase db;
	/** While set, queries wait for it: a slow provider. */
	public volatile java.util.concurrent.CountDownLatch gate;

	public PhoneDataProvider(String defaultTable, String... schema) {
		this.defaultTable = defaultTable;
		this.schema = schema;
	}

	public static PhoneDataProvider register(Context context, String authority, String defaultTable, String... schema) {
		PhoneDataProvider provider = new PhoneDataProvider(defaultTable, schema);
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		provider.attachInfo(context, info);
		ShadowContentResolver.registerProviderInternal(authority, provider);
		return provider;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : schema) {
			db.execSQL(sql);
		}
		return true;
	}

	private String table(Uri uri) {
		return uri.getPathSegments().isEmpty() ? defaultTable : uri.getPathSegments().get(0);
	}

	public long count(String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		try {
			if (gate != null) {
				gate.await();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return db.query(table(uri), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
