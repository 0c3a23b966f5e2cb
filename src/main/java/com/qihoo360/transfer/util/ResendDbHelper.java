/*
 * Opens the database file for ResendDatabase and hands table creation back to it, so the schema is
 * defined in one place.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.transfer.android.common.log.Log;

class ResendDbHelper extends SQLiteOpenHelper {

    final ResendDatabase owner;

    public ResendDbHelper(ResendDatabase owner,Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("DBUtils", "DatabaseHelper - onCreate - Begin to init db...");
        owner.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DBUtils", "DatabaseHelper - onUpgrade - Begin to upgrade db...");
        // Any version increase drops both tables and rebuilds them empty, so queued rows and
        // counts are discarded rather than migrated.
        if (newVersion > oldVersion) {
            db.execSQL("drop table tab_resend ;");
            db.execSQL("drop table tab_calc ;");
            owner.createTables(db);
        }
    }

}
