package com.qihoo360.cloneit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's contacts provider (Robolectric has none): raw contacts, their data
 * rows and groups in an in-memory SQLite database. Each raw contact is its own contact, so
 * contact_id equals raw_contact_id. Register it with {@link #install()}.
 */
public class ContactsProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;
	/** While set, queries wait for it: a slow provider. */
	public volatile java.util.concurrent.CountDownLatch gate;

	public static ContactsProviderStandIn install() {
		return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT");
		for (int i = 1; i <= 14; i++) {
			data.append(", data").append(i);
		}
		data.append(", data15 BLOB)");
		db.execSQL(data.toString());
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT, deleted INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, group_visible INTEGER, account_type TEXT, account_name TEXT, deleted INTEGER DEFAULT 0)");
		String name = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
				+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";
		db.execSQL("CREATE VIEW data_view AS SELECT d.*, d.raw_contact_id AS contact_id, r.account_type, r.account_name, "
				+ name + " AS display_name, " + name + " AS sort_key FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0");
		db.execSQL("CREATE VIEW contacts_view AS SELECT r._id AS _id, " + name + " AS display_name, "
				+ "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number "
				+ "FROM raw_contacts r WHERE r.deleted = 0");
		return true;
	}

	/** The table or view a path names: raw_contacts, data (data/phones and data/emails too), contacts, groups. */
	private static String table(Uri uri, boolean write) {
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (first.equals("raw_contacts") || first.equals("groups")) {
			return first;
		}
		if (first.equals("data")) {
			return write ? "data" : "data_view";
		}
		if (first.equals("contacts") && !write) {
			return "contacts_view";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** data/phones and data/emails only show rows of their kind. */
	private static String kind(Uri uri, String selection) {
		String kind = null;
		if (uri.getPathSegments().size() > 1 && uri.getPathSegments().get(0).equals("data")) {
			String second = uri.getPathSegments().get(1);
			if (second.equals("phones")) {
				kind = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
			} else if (second.equals("emails")) {
				kind = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			}
		}
		if (kind == null) {
			return selection;
		}
		String own = "mimetype = '" + kind + "'";
		return selection == null ? own : "(" + selection + ") AND " + own;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			if (gate != null) {
				gate.await();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return db.query(table(uri, false), projection, kind(uri, selection), selectionArgs, null, null, sortOrder);
	}

	/** The rows of one of its tables. */
	public long count(String table) {
		return android.database.DatabaseUtils.queryNumEntries(db, table);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri, true), "_id", values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri, true);
		if (table.equals("raw_contacts")) {
			db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
		}
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri, true), values, selection, selectionArgs);
	}
}
