/*
 * Hooks SQLite's create and upgrade events into DatabaseManager. A fresh database gets its tables
 * from createTables. An upgrade to a higher version drops the user table and builds it again, so
 * the rows stored before are lost.
 */
package com.dalbemex.nio.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.transfer.android.common.log.Log;

class DatabaseHelper
  extends SQLiteOpenHelper
{
  final DatabaseManager manager;
  
  public DatabaseHelper(DatabaseManager manager, Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
    this.manager = manager;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    Log.e("DBOperator", "DatabaseHelper - onCreate - Begin to init db...");
    this.manager.createTables(db);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Log.e("DBOperator", "DatabaseHelper - onUpgrade - Begin to init db...");
    if (newVersion > oldVersion)
    {
      db.execSQL("drop table registerinfolist ;");
      // Recreating the table right after the drop keeps DatabaseManager's queries from hitting a
      // missing table.
      this.manager.createTables(db);
    }
  }
}
