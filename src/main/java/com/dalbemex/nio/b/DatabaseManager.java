/*
 * Stores known users in one SQLite table, registerinfolist, and reads them back as NioUserInfo
 * objects. open must run before any other instance method, because it builds the helper and the
 * database handle that all of them use. The helper's create and upgrade hooks call back into
 * createTables. addUser deletes rows with the same uni_id before it inserts, so users added this
 * way keep at most one row each.
 */
package com.dalbemex.nio.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager
{
  private static String instanceTag = "GET_INSTANCE";
  private final Context context;
  private DatabaseHelper helper;
  private SQLiteDatabase database;
  private static DatabaseManager instance = null;
  
  public DatabaseManager(Context context)
  {
    this.context = context;
  }
  
  /**
   * Holds the application context rather than the caller's context. Once instance exists, the
   * context passed on later calls is ignored.
   */
  public static DatabaseManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new DatabaseManager(context.getApplicationContext());
    }
    return instance;
  }
  
  /**
   * Deletes every row with this uni_id, and does nothing when the database is closed.
   */
  public void removeUser(long uniId)
  {
    if (this.database.isOpen())
    {
      String[] whereArgs = { String.valueOf(uniId) };
      this.database.delete("registerinfolist", "uni_id = ?", whereArgs);
    }
  }
  
  public void createTables(SQLiteDatabase db)
  {
    db.execSQL("create table registerinfolist (_id integer primary key autoincrement, uni_id integer not null, account text not null, nickname text not null, headimg blob, ip integer not null, port integer not null, version text);");
    // The index on uni_id serves the lookups by uni_id in removeUser.
    db.execSQL("create index index_registerinfo on registerinfolist (uni_id);");
  }
  
  public void open(String name)
  {
    // The helper gets version 3, so opening a file made with a lower version triggers onUpgrade,
    // which drops the table and rebuilds it.
    this.helper = new DatabaseHelper(this, this.context, name, null, 3);
    this.database = this.helper.getWritableDatabase();
  }
  
  public boolean isOpen()
  {
    return this.database.isOpen();
  }
  
  public boolean addUser(NioUserInfo userInfo)
  {
    boolean added = false;
    if (this.database.isOpen())
    {
      // Replace any existing row for the same user.
      removeUser(userInfo.uni_id);
      try
      {
        ContentValues values = new ContentValues();
        values.put("uni_id", Long.valueOf(userInfo.uni_id));
        values.put("account", userInfo.account);
        values.put("nickname", userInfo.nickName);
        // SQLite keeps this integer even though the column is declared blob, because declared
        // types are only affinities. loadUsers never reads the column back.
        values.put("headimg", Integer.valueOf(userInfo.headImageIndex));
        values.put("ip", userInfo.ip);
        values.put("port", Integer.valueOf(userInfo.listenPort));
        try
        {
          values.put("version", userInfo.version);
        }
        catch (Exception versionError)
        {
          values.put("version", "2.9-");
          versionError.printStackTrace();
        }
        // insert returns -1 on failure, and then added stays false. By that point the old row for
        // this uni_id has already been deleted.
        if (this.database.insert("registerinfolist", null, values) != -1L) {
          added = true;
        }
      }
      catch (Exception e)
      {
        SDKLog.error(Log.getStackTraceString(e));
      }
    }
    return added;
  }
  
  public void close()
  {
    // After close the handle stays assigned but reports closed. The isOpen guards then make the
    // other methods return without doing anything until open runs again.
    this.database.close();
    this.helper.close();
  }
  
  public void clearUsers()
  {
    if (this.database.isOpen()) {
      try
      {
        // A null where clause deletes every row in the table.
        this.database.delete("registerinfolist", null, null);
      }
      catch (IllegalStateException e)
      {
        SDKLog.error(Log.getStackTraceString(e));
      }
    }
  }
  
  public List<NioUserInfo> loadUsers()
  {
    List<NioUserInfo> users = new ArrayList<>();
    // A closed database or a failed query yields an empty list, never null.
    if (this.database.isOpen()) {
      try
      {
        String[] columns = { "uni_id", "account", "nickname", "ip", "port", "version" };
        Cursor cursor = this.database.query("registerinfolist", columns, null, null, null, null, null);
        if (cursor != null)
        {
          if (cursor.moveToFirst()) {
            do
            {
              NioUserInfo userInfo = new NioUserInfo();
              // The indexes follow the columns array, 0 for uni_id through 5 for version. headimg
              // is not queried, so headImageIndex keeps its default.
              userInfo.uni_id = cursor.getLong(0);
              userInfo.account = cursor.getString(1);
              userInfo.nickName = cursor.getString(2);
              userInfo.ip = cursor.getString(3);
              userInfo.listenPort = cursor.getInt(4);
              try
              {
                userInfo.version = cursor.getString(5);
              }
              catch (Exception versionError)
              {
                versionError.printStackTrace();
              }
              users.add(userInfo);
            } while (cursor.moveToNext());
          }
          cursor.close();
        }
      }
      catch (Exception e)
      {
        SDKLog.error(Log.getStackTraceString(e));
      }
    }
    return users;
  }
}
