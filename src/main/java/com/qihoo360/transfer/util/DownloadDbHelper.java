/*
 * Opens, creates and migrates the download task database, building its single table from the
 * schema string the task manager defines.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDbHelper extends SQLiteOpenHelper {
	
	public DownloadDbHelper(Context context) {
		super(context, "tasksmanager.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DownloadTaskManager.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 is handled: it removes every row but keeps the table
		// and its columns unchanged.
		if(oldVersion == 1 && newVersion == 2) {
			//drop table content
			db.delete(DownloadTaskManager.DATABASE_TABLE, null, null);
		}
	}

}
