/*
 * Content provider over the ad statistics database, exposing the report, collect, stat and config
 * tables under the authority "<package>.stat.report". URI_MATCHER routes each request to a table:
 * the paths log, collect, stat and config reach the whole table, and the same path plus a numeric
 * id reaches one row. onCreate must run first, since it registers the paths and builds the helper
 * that every other method takes its database from. Writes send change notifications, and query
 * cursors watch their request URI, so open cursors learn of later writes.
 */
package com.dalrira.adv.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvStatisticsProvider extends ContentProvider {
    private static final boolean DEBUG = false;

    private static final String TAG = "AdvStatisticsProvider";

    /**
     * Odd codes name a whole table, and the next even code names one row of it by _id.
     */
    private static final int URI_LOG = 1;
    private static final int URI_LOG_ID = 2;
    private static final int URI_COLLECT = 3;
    private static final int URI_COLLECT_ID = 4;
    private static final int URI_STAT = 5;
    private static final int URI_STAT_ID = 6;
    private static final int URI_CONFIG = 7;
    private static final int URI_CONFIG_ID = 8;

    /**
     * Static, so every instance of this class shares it; onCreate fills it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private AdvStatisticsDbHelper dbHelper;

    private static final HashMap PROJECTION_MAP = new HashMap();

    /**
     * Reads the limit query parameter, so ".../log?limit=20" gives "20". A missing or non-numeric
     * value gives null, which means no LIMIT clause.
     */
    private String getLimit(Uri uri) {
        String limit = uri.getQueryParameter("limit");
        String sql_limit = null;
        if (limit != null) {
            try {
                int limitSize = Integer.parseInt(limit);
                // negative limits are ignored
                if (limitSize >= 0) {
                    sql_limit = String.valueOf(limitSize);
                }
            } catch (NumberFormatException t) {
            }
        }
        return sql_limit;
    }

    /**
     * Builds the authority, so package "com.example.app" gives "com.example.app.stat.report". URIs
     * under any other authority fall through to NO_MATCH.
     */
    private static String getAppPackageName(Context context) {
        return context.getPackageName() + ".stat.report";
    }

    public AdvStatisticsProvider() {
    }

    /**
     * Returns null until onCreate has built the helper.
     */
    public SQLiteDatabase getReadableDatabase() {
        if (dbHelper != null) {
            return dbHelper.getReadableDatabase();
        }
        return null;
    }

    /**
     * Runs every operation inside one transaction, so the batch commits together. If an operation
     * throws, endTransaction runs without success set, and the batch's earlier writes roll back.
     * Each delegated insert, update or delete takes the same helper database on the same thread,
     * so it joins this transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] result = null;
        db.beginTransaction();
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Table URIs pass the selection straight through. Row URIs limit the change to the id in the
     * second path segment, which UriMatcher's # matches only when numeric, and add the caller's
     * selection with AND in parentheses. For example, "log/7" with "tp=4" deletes where _id=7 AND
     * (tp=4).
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        String sql;
        int n = 0;
        db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case URI_CONFIG:
                n = db.delete("t_a_g_c", selection, selectionArgs);
                break;
            case URI_CONFIG_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.delete("t_a_g_c", "_id=" + sql +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case URI_COLLECT:
                n = db.delete("t_a_c", selection, selectionArgs);
                break;
            case URI_COLLECT_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.delete("t_a_c", "_id=" + sql +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case URI_STAT:
                n = db.delete("t_a_s", selection, selectionArgs);
                break;
            case URI_STAT_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.delete("t_a_s", "_id=" + sql +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            case URI_LOG:
                n = db.delete("t_a_r", selection, selectionArgs);
                break;
            case URI_LOG_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.delete(
                        "t_a_r",
                        "_id"
                                + "="
                                + sql
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")"
                                : ""), selectionArgs);
                break;
            default:
                // Unknown URIs delete nothing and send no notification.
                return 0;
        }
        // Observers are notified even when n is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_CONFIG:
            case URI_STAT:
            case URI_COLLECT:
            case URI_LOG:
                return "vnd.android.cursor.dir/vnd.abs.report";
            case URI_CONFIG_ID:
            case URI_STAT_ID:
            case URI_COLLECT_ID:
            case URI_LOG_ID:
                return "vnd.android.cursor.item/vnd.abs.report";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db;
        db = dbHelper.getWritableDatabase();
        // With a null nullColumnHack, inserting empty ContentValues fails, since SQLite cannot
        // insert a row that names no columns.
        String nullColumnHack = null;
        String tb = null;
        // Only table URIs are accepted, so a row URI such as log/3 returns null.
        switch (URI_MATCHER.match(uri)) {
            case URI_CONFIG:
                tb = "t_a_g_c";
                break;
            case URI_STAT:
                tb = "t_a_s";
                break;
            case URI_COLLECT:
                tb = "t_a_c";
                break;
            case URI_LOG:
                tb = "t_a_r";
                break;
            default:
                return null;
        }
        long rowId = db.insert(tb, nullColumnHack, values);
        Uri insertUri = null;
        // db.insert returns -1 on failure, in which case null is returned and nobody is notified.
        // On success the new id is appended, so rowId 12 on .../log gives .../log/12.
        if (rowId > 0) {
            insertUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(insertUri, null);
        }
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        String authority = AdvStatisticsProvider.getAppPackageName(getContext());
        if (!TextUtils.isEmpty(authority)) {
            URI_MATCHER.addURI(authority, "log", URI_LOG);
            URI_MATCHER.addURI(authority, "log/#", URI_LOG_ID);
            URI_MATCHER.addURI(authority, "collect", URI_COLLECT);
            URI_MATCHER.addURI(authority, "collect/#", URI_COLLECT_ID);
            URI_MATCHER.addURI(authority, "stat", URI_STAT);
            URI_MATCHER.addURI(authority, "stat/#", URI_STAT_ID);
            URI_MATCHER.addURI(authority, "config", URI_CONFIG);
            URI_MATCHER.addURI(authority, "config/#", URI_CONFIG_ID);
        }
        // The helper constructor does not open the database. A schema problem therefore shows on
        // the first query or write, not here.
        boolean ret = true;
        try {
            dbHelper = new AdvStatisticsDbHelper(getContext());
            ret = (dbHelper != null);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * The first switch picks the table and, when sortOrder is empty, a default order: highest _id
     * first for report, highest level for collect, latest period for stat and lowest type for
     * config. The second switch adds the _id restriction for row URIs, and SQLiteQueryBuilder
     * joins it to the caller's selection with AND.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb;
        qb = new SQLiteQueryBuilder();
        String orderBy = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_LOG:
            case URI_LOG_ID:
                qb.setTables("t_a_r");
                orderBy = TextUtils.isEmpty(sortOrder) ? "_ID desc"
                        : sortOrder;
                break;
            case URI_COLLECT:
            case URI_COLLECT_ID:
                qb.setTables("t_a_c");
                orderBy = TextUtils.isEmpty(sortOrder) ? "level desc"
                        : sortOrder;
                break;
            case URI_STAT:
            case URI_STAT_ID:
                qb.setTables("t_a_s");
                orderBy = TextUtils.isEmpty(sortOrder) ? "period desc"
                        : sortOrder;
                break;
            case URI_CONFIG:
            case URI_CONFIG_ID:
                qb.setTables("t_a_g_c");
                orderBy = TextUtils.isEmpty(sortOrder) ? "type asc"
                        : sortOrder;
                break;
            default:
                return null;
        }
        switch (URI_MATCHER.match(uri)) {
            case URI_CONFIG:
            case URI_STAT:
            case URI_COLLECT:
            case URI_LOG:
                break;
            case URI_CONFIG_ID:
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case URI_STAT_ID:
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case URI_COLLECT_ID:
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case URI_LOG_ID:
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // For example, "stat?limit=5" returns at most five rows, latest period first.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, getLimit(uri));
        // The cursor watches the request URI, so it sees the notifyChange calls made by insert,
        // update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        String sql;
        int n = 0;
        db = dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case URI_CONFIG:
                n = db.update("t_a_g_c", values, selection, selectionArgs);
                break;
            case URI_CONFIG_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.update("t_a_g_c", values,
                        "_id=" + sql + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case URI_STAT:
                n = db.update("t_a_s", values, selection, selectionArgs);
                break;
            case URI_STAT_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.update("t_a_s", values,
                        "_id=" + sql + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case URI_COLLECT:
                n = db.update("t_a_c", values, selection, selectionArgs);
                break;
            case URI_COLLECT_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.update("t_a_c", values,
                        "_id=" + sql + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case URI_LOG:
                n = db.update("t_a_r", values, selection, selectionArgs);
                break;
            case URI_LOG_ID:
                sql = (String) uri.getPathSegments().get(1);
                n = db.update("t_a_r", values,
                        "_id=" + sql + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            default:
                return n;
        }
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
