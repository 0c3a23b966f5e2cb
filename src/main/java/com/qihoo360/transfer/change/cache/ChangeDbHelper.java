/*
 * Creates and versions the SQLite file change.db that holds the four tables ChangeDao reads and
 * writes: pagetab, apptab, app_statistics_tab and download_tab. Opening a file built at an older
 * version drops all four tables and rebuilds them, so all cached apps, counters, page visits and
 * download records are lost.
 */
package com.qihoo360.transfer.change.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ChangeDbHelper extends SQLiteOpenHelper {
	final ChangeDao owner;

	public ChangeDbHelper(ChangeDao owner, Context context) {
		// Raising the version number makes the next open run onUpgrade, which clears every table.
		super(context, "change.db", null, 6);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "";
		sql += "create table pagetab ";
		// The declared type Long has no INT in its name, so SQLite gives these columns NUMERIC
		// affinity; whole numbers are still stored as integers.
		sql += "(_id integer primary key autoincrement, page_no integer, page_name text, page_count integer, page_into Long, page_remain Long, date text);";
		db.execSQL(sql);

		sql = "";

		sql += "create table apptab ";
		sql += "(_id integer primary key autoincrement, app_id integer, app_name text, app_packname text, image_url text, down_url text, app_note text, app_index integer, app_size Long, app_tag integer, app_tag_name text, app_tag_index integer, app_page_no integer, app_click_count integer, app_down_count integer, app_down_complete_count integer, app_cancal_count integer, app_install_count integer, app_define_down integer, date text);";

		db.execSQL(sql);

		sql = "create table app_statistics_tab (_id integer primary key autoincrement, app_page_no integer, app_id integer, app_click_count integer, app_down_count integer, app_down_complete_count integer, app_cancal_count integer, app_install_count integer, app_define_down integer, date text);";
		
		db.execSQL(sql);
		
		sql = "create table download_tab (" +
				"_id integer primary key autoincrement, download_pag_no integer," +
				" down_app_id integer, down_app_name text, down_icon_url text," +
				" down_app_url text, down_app_package text, down_app_note text, down_app_size Long," +
				" down_app_index integer, down_app_current Long, down_operation integer, down_state integer, down_net integer," +
				" down_error_count integer, down_file_path text, date text);";
		db.execSQL(sql);
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades are handled here; a downgrade goes to SQLiteOpenHelper.onDowngrade, which
		// throws by default.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS `apptab`");

			db.execSQL("DROP TABLE IF EXISTS `app_statistics_tab`");

			db.execSQL("DROP TABLE IF EXISTS `pagetab`");
			db.execSQL("DROP TABLE IF EXISTS `download_tab`");
			// The tables are recreated from onCreate, so onCreate is the only schema definition to
			// edit.
			onCreate(db);
		}

	}

}
