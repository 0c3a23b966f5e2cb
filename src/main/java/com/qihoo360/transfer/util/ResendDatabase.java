/*
 * Keeps a SQLite record of queued transfer items so that unfinished ones can be found and sent
 * again. tab_resend holds one row per file path, or one per category for SMS, call log and
 * contacts; sended starts at 0 and the queries treat 1 as sent. tab_calc holds a total per
 * category. The shared instance is opened with open(), whose helper builds both tables through
 * createTables. insertBatch or retryInsert fill tab_resend, insertCategoryCounts fills tab_calc,
 * updateStatus marks progress, and the count and path queries read it back, all keyed by
 * getCategoryId codes.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.ArrayMap;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.util.ArrayList;
import java.util.List;

public class ResendDatabase {

    /**
     * The one shared object from getInstance; dbHelper and database stay null until open() runs.
     */
    private static ResendDatabase instance;
    private ResendDbHelper dbHelper;
    private SQLiteDatabase database;
    private final Context context;

    private static String instanceKey = "GET_INSTANCE";

    public ResendDatabase(Context ctx) {
        this.context = ctx;
    }

    /**
     * Lazily builds one shared instance under the class lock. The ctx argument is not used; the
     * application object from TransferApplication is passed instead, so every later call returns
     * the same object whatever context it passes.
     */
    public static synchronized ResendDatabase getInstance(Context ctx) {
        if (instance == null) {
            instance = new ResendDatabase(TransferApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns the filepath column of every tab_resend row in category ctg whose sended value
     * equals 1 when send is true, or differs from 1 when send is false. A closed database or a
     * query error yields an empty list. This method and the other queries dereference database
     * directly, so open() must have run first.
     */
    private List queryPaths(int ctg, boolean send) {
        
        List list = new ArrayList<>();
        if (database.isOpen()) {
            Cursor cur = null;
            try {
                String[] col = { "category", "filepath", "sended" };
                String[] selectionArgs = new String[]{String.valueOf(ctg), String.valueOf(1)};
                // The sended filter becomes = 1 or != 1 depending on send, with both values passed
                // as selection arguments rather than concatenated.
                cur = database.query("tab_resend", col, "category = ? AND sended" + (send ? " = ?" : " != ? "), selectionArgs, null, null, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            list.add(cur.getString(1));
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                Log.e("getAllPathWithCtg", "[getAllPathWithCtg][Exception]" + e);
            }
        }
        Log.e("FailedList", " ctg   " + ctg + " pathList  "  + list.size());
        return list;
    }

    private void logTag(String tag,String msg){
        if(Config.debugMode){
            Log.e("DBUtils", "[tag]" + msg);
        }
    }

    /**
     * Reads the count that insertCategoryCounts stored in tab_calc for the category, taking only
     * the first matching row. No row, a closed database or a query error all give 0.
     */
    public int getSendCount(FileCategory ctg) {
        if (database.isOpen()) {
            Cursor cur = null;
            int count = 0;
            try {
                String[] col = { "category", "count" };
                String[] selectionArgs = new String[]{String.valueOf(getCategoryId(ctg))};
                cur = database.query("tab_calc", col, "category = ? ", selectionArgs, null, null, null);
                if (cur != null) {
                    count = (cur.moveToFirst()) ? cur.getInt(1) : 0;
                    cur.close();
                    return count;
                }
            } catch (Exception e) {
                Log.e("getAllSendCountWithCtg", "[getAllSendCountWithCtg][Exception]" + e);
                return count;
            }
        }
        return 0;
    }

    /**
     * Tries the transactional insertBatch first. If it fails, that batch has been rolled back, so
     * the same rows are inserted one by one with addPath, and the result is true when at least one
     * insert succeeded. Rows inserted before an exception stay in the table.
     */
    public boolean retryInsert(ArrayMap toSend, ArrayList mCategory) {
        if (!insertBatch(toSend, mCategory)) {
            if (mCategory != null && mCategory.size() > 0) {
                boolean result = false;
                try {
                    // The APK skip mirrors insertBatch, so the fallback writes the same set of
                    // rows.
                    for (FileCategory item : (ArrayList<FileCategory>) mCategory) {
                        // APKs are skipped when instant transfer is in use
                        if (TransferApplication.getInstance().autoResend
                                && TransferApplication.getInstance().isTransferAllowed()) {
                            if (item == FileCategory.APK) {
                                Log.e("DBUtils", "[retryInsert][秒传]");
                                continue;
                            }
                        }
                        List<SelectableItem> items = (List<SelectableItem>) toSend.get(item);
                        // SMS, call log and contacts get a single row whose filepath is
                        // item.toString() and whose category is the category code. Every other
                        // category gets one row per selected item path.
                        if (item == FileCategory.SMS || item == FileCategory.CALLLOG || item == FileCategory.CONTACT) {
                            if (addPath(item.toString(), getCategoryId(item))) {
                                result = true;
                            } else {
                                Log.e("addOne", "[failed][Category]" + item.toString());
                            }
                        } else {
                            for (SelectableItem i : items) {
                                if (addPath(i.getPath(), getCategoryId(item))) {
                                    result = true;
                                } else {
                                    Log.e("addOne", "[failed][path]" + i.getPath() + "[Category]" + item.toString());
                                }
                            }
                        }
                    }
                    return result;
                } catch (Exception e) {
                    Log.e("DBUtils", "[retryInsert][Exception]" + e);
                    return result;
                }
            } else {
                Log.e("DBUtils", "mCategory is Empty");
                return false;
            }
        } else {
            return true;
        }
    }

    public List getUnsentPaths(FileCategory ctg) {
        return queryPaths(getCategoryId(ctg), false);
    }

    /**
     * True when any tab_resend row is not marked sent (sended != 1) outside the OTHER, UNKNOWN and
     * DOCUMENT categories, codes 8, 9 and 3, which are left out of the check. Errors and a closed
     * database give false.
     */
    public boolean needResend() {
        if (database.isOpen()) {
            Cursor cur = null;
            boolean result = false;
            try {
                String[] col = { "sended" };
                String[] selectionArgs = new String[]{String.valueOf(1),
                        String.valueOf(getCategoryId(FileCategory.OTHER)),
                        String.valueOf(getCategoryId(FileCategory.UNKNOWN)),
                        String.valueOf(getCategoryId(FileCategory.DOCUMENT))};
                cur = database.query("tab_resend", col, "sended != ? AND category  != ? AND  category  != ? AND  category != ? ", selectionArgs, null, null, null);
                if (cur != null) {
                    result = (cur.getCount() > 0) ? true : false;
                    cur.close();
                    return result;
                }
            } catch (Exception e) {
                Log.e("isNeedResend", "[isNeedResend][Exception]" + e);
            }
        }
        return false;
    }

    /**
     * Writes status into sended. For SMS, contacts and call log every row of the category is
     * updated and path is ignored, matching the single row per category written at insert time.
     * Other categories match on both path and category code. Errors are only logged.
     */
    public void updateStatus(String path, FileCategory ctg, int status) {
        if (database.isOpen()) {
            try {
                int result = 0;
                logTag("updateOne"," start "+path + " ctg " + ctg.toString() +  " status " + status);
                ContentValues values = new ContentValues();
                values.put("sended", status);
                if (FileCategory.SMS == ctg || FileCategory.CONTACT == ctg || FileCategory.CALLLOG == ctg) {
                    String[] selectionArgs = new String[]{String.valueOf(getCategoryId(ctg))};
                    result = database.update("tab_resend", values, "category = ?", selectionArgs);
                    Log.e("updateOne", " result  " + result);
                } else {
                    String[] selectionArgs = new String[]{path, String.valueOf(getCategoryId(ctg))};
                    result = database.update("tab_resend", values, "filepath = ? AND category = ?", selectionArgs);
                    logTag("updateOne","" + result);
                }
            } catch (Exception e) {
                Log.e("updateOne", "[updateOne][error]" + e);
            }
        }
    }

    /**
     * Counts the category's rows not marked sent, the same filter getUnsentPaths uses, so the two
     * agree. A closed database or an error gives 0.
     */
    public int getFailedCount(FileCategory ctg) {
        if (database.isOpen()) {
            Cursor cur = null;
            int count = 0;
            try {
                String[] col = { "category", "sended" };
                String[] selectionArgs = new String[]{String.valueOf(getCategoryId(ctg)),String.valueOf(1)};
                cur = database.query("tab_resend", col, "category = ? AND sended != ? ", selectionArgs, null, null, null);
                if (cur != null) {
                    count = (cur.getCount() > 0) ? cur.getCount() : 0;
                    cur.close();
                    return count;
                }
            } catch (Exception e) {
                Log.e("getFailedCountWithCtg", "[getFailedCountWithCtg][Exception]" + e);
                return count;
            }
        }
        return 0;
    }

    /**
     * Empties both tables but keeps the tables and the connection; only IllegalStateException is
     * caught.
     */
    public void clearAll() {
        if (database.isOpen()) {
            try {
                database.delete("tab_resend", null, null);
                database.delete("tab_calc", null, null);
            } catch (IllegalStateException ex) {
                Log.e("clearAll", "clearAll error : " + ex);
            }
        }
    }

    /**
     * Closes the connection and the helper; afterwards isOpen reports false, and open() builds a
     * new helper.
     */
    public void close() {
        database.close();
        dbHelper.close();
    }

    /**
     * Does nothing when a connection is already open. Otherwise it creates a helper for the file
     * db_resend at version 1, and getWritableDatabase runs onCreate, and so createTables, when the
     * file does not yet exist.
     */
    public void open() {
        if (isOpen()) {
            return;
        } else {
            dbHelper = new ResendDbHelper(this, context, "db_resend", null, 1);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Inserts one unsent row (sended 0) and returns true when insert gives a row id, since insert
     * reports failure with -1. A database that was opened and later closed is reopened first. If
     * open() never ran, database stays null and the call returns false.
     */
    public boolean addPath(String path, int type) {
        if (database != null && !database.isOpen()) {
            open();
        }
        if (database != null && database.isOpen()) {
            try {
                ContentValues values = new ContentValues();
                values.put("sended", 0);
                values.put("filepath", path);
                values.put("category", type);

                if (database.insert("tab_resend", null, values) != -1) {
                    return true;
                }
            } catch (Exception ex) {
                Log.e("addOne", "[addOne][Exception]" + ex);
            }
        }
        return false;
    }

    public boolean isOpen() {
        return (database != null) ? database.isOpen() : false;
    }

    /**
     * Inserts one unsent row per item, or one per category for SMS, call log and contacts, inside
     * one transaction, so either every row is stored or none is. Returns false for a closed or
     * never opened database, empty inputs, a failed insert or an exception.
     */
    public boolean insertBatch(ArrayMap toSend, ArrayList mCategory) {
        if (database != null && !database.isOpen()) {
            open();
        }
        if (database != null && database.isOpen()) {
            if (mCategory != null && mCategory.size() > 0) {
                if (toSend != null && toSend.size() > 0) {
                    try {
                        // The compiled statement is reused for each row, and all three parameters
                        // are bound again before every executeInsert, so no value carries over.
                        SQLiteStatement statement = database.compileStatement("insert into tab_resend(sended,filepath,category) values(?,?,?)");
                        database.beginTransaction();
                        for (FileCategory item : (ArrayList<FileCategory>) mCategory) {
                            // APKs are skipped when instant transfer is in use
                            if (TransferApplication.getInstance().autoResend
                                    && TransferApplication.getInstance().isTransferAllowed()) {
                                if (item == FileCategory.APK) {
                                    Log.e("DBUtils", "[insertBySql][秒传]");
                                    continue;
                                }
                            }
                            List<SelectableItem> items = (List<SelectableItem>) toSend.get(item);
                            if (item == FileCategory.SMS || item == FileCategory.CALLLOG || item == FileCategory.CONTACT) {
                                statement.bindLong(1, 0);
                                statement.bindString(2, "" + item.toString());
                                statement.bindLong(3, getCategoryId(item));
                                // Returning here skips setTransactionSuccessful, so endTransaction
                                // in finally rolls back the rows already inserted.
                                if (statement.executeInsert() < 0) {
                                    Log.e("insertBySql", " if false insertBySql");
                                    return false;
                                }
                            } else {
                                for (SelectableItem i : items) {
                                    statement.bindLong(1, 0);
                                    statement.bindString(2, i.getPath());
                                    statement.bindLong(3, getCategoryId(item));
                                    if (statement.executeInsert() < 0) {
                                        Log.e("insertBySql", " else false**********");
                                        return false;
                                    }
                                }
                            }
                        }
                        // Marked successful only after every row went in, so endTransaction in
                        // finally commits them.
                        database.setTransactionSuccessful();
                        return true;
                    } catch (Exception e) {
                        Log.e("insertBySql", " catch false**********" + e);
                    } finally {
                        try {
                            if (database != null) {
                                database.endTransaction();
                            }
                        } catch (Exception e2) {
                            Log.e("insertBySql", " finally false**********" + e2);
                        }
                    }
                } else {
                    Log.e("DBUtils", "insertBySql mToSend");
                }
            } else {
                Log.e("DBUtils", "insertBySql mCategory");
            }
        } else {
            Log.e("DBUtils", "insertBySql isOpen");
        }
        return false;
    }

    /**
     * Writes one tab_calc row per category with its item total, in one transaction. Unlike
     * insertBatch, it does not reopen a closed database and does not skip APKs.
     */
    public boolean insertCategoryCounts(ArrayMap toSend, ArrayList mCategory) {
        if (database != null && database.isOpen() && mCategory != null && mCategory.size() > 0
                && toSend != null && toSend.size() > 0) {
            try {
                SQLiteStatement statement = database.compileStatement("insert into tab_calc(count,category) values(?,?)");
                database.beginTransaction();
                for (FileCategory item : (ArrayList<FileCategory>) mCategory) {
                    List<SelectableItem> items = (List<SelectableItem>) toSend.get(item);
                    // For SMS the total is the size value of the first item, cast to int, rather
                    // than the list length. Other categories store the number of items; for
                    // example, three selected images store 3.
                    if (item == FileCategory.SMS) {
                        statement.bindString(1, String.valueOf((int) items.get(0).getSize()));
                    } else {
                        statement.bindString(1, String.valueOf(items.size()));
                    }
                    statement.bindLong(2, getCategoryId(item));
                    if (statement.executeInsert() < 0) {
                        Log.e("insertBySql", " if false**********");
                        return false;
                    }
                }
                // setTransactionSuccessful has to come before the endTransaction in the outer
                // finally, otherwise the inserted counts are rolled back.
                try {
                    if (database != null) {
                        database.setTransactionSuccessful();
                    }
                    return true;
                } catch (Exception e2) {
                    Log.e("insertBySql", "insertAllFileCount finally false**********" + e2);
                    return false;
                }
            } catch (Exception e) {
                Log.e("insertBySql", "insertAllFileCount catch false**********" + e);
            } finally {
                try {
                    if (database != null) {
                        database.endTransaction();
                    }
                } catch (Exception e2) {
                    Log.e("insertBySql", "insertAllFileCount finally false**********" + e2);
                }
            }
        } else {
            Log.e("DBUtils", "insertAllFileCount return false by");
        }
        return false;
    }

    /**
     * Maps a category to the integer code stored in the category column, for example SMS to 1 and
     * CONTACT to 0; a category without a case returns -1. Stored rows, needResend and every query
     * compare against these codes.
     */
    public int getCategoryId(FileCategory ctg) {
        int ctgId = -1;
        switch (ctg) {
            case IMAGE:
                ctgId = 4;
                break;
            case VIDEO:
                ctgId = 6;
                break;
            case AUDIO:
                ctgId = 5;
                break;
            case APK:
                ctgId = 7;
                break;
            case DOCUMENT:
                ctgId = 3;
                break;
            case OTHER:
                ctgId = 8;
                break;
            case UNKNOWN:
                ctgId = 9;
                break;
            case SMS:
                ctgId = 1;
                break;
            case CALLLOG:
                ctgId = 2;
                break;
            case CONTACT:
                ctgId = 0;
                break;
        }
        return ctgId;
    }

    /**
     * Builds tab_resend, indexed on category because every query filters by it, and tab_calc.
     * Called from the helper's onCreate and again after onUpgrade drops the old tables.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("create table tab_resend (_id integer primary key autoincrement, sended integer not null,filepath text not null,category integer not null ,point text , data text, data1 text);");
        db.execSQL("create index index_resend on tab_resend (category);");
        db.execSQL("create table tab_calc (_id integer primary key autoincrement, count integer not null,category integer not null , data text, data1 text);");
    }
}
