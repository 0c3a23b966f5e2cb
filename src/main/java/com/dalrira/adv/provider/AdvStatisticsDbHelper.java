/*
 * SQLite helper for the ad statistics database that AdvStatisticsProvider reads and writes. A new
 * file runs onCreate, which builds every table directly in its latest shape. An existing file runs
 * onUpgrade, whose steps each test oldVersion and so apply one after another until the report
 * table matches. Any column change therefore needs the create code, a new upgrade step and a
 * higher DB_VERSION.
 */
package com.dalrira.adv.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The database is created at version 4. t_a_r holds report rows, t_a_g_c holds config rows
 * indexed on mid, pid, sid and type, and t_a_c and t_a_s hold collect and stat rows.
 */
public class AdvStatisticsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "l_a_s_r.db";
    private static final boolean DEBUG = false;

    private static final String TAG = "AdvStatisticsDbHelper";

    private static final int DB_VERSION = 4;
    private SQLiteDatabase cachedDatabase;

    public AdvStatisticsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. Leaving this empty lets a build with a lower
     * DB_VERSION open a newer file, with its tables kept as they are.
     */
    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The cache, e1 to e5, adtype and title columns are also added by onUpgrade for older files,
     * so their names and types here must match those steps. rn defaults to -1, while the other
     * numeric columns default to 0.
     */
    private void createReportTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(512);
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append("t_a_r");
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY,");
        sql.append("tp");
        sql.append(" INTEGER NOT NULL DEFAULT 0,");
        sql.append("pn");
        sql.append(" TEXT,");
        sql.append("ts");
        sql.append(" BIGINT NOT NULL DEFAULT 0,");
        sql.append("rn");
        sql.append(" INTEGER NOT NULL DEFAULT -1,");
        sql.append("r0");
        sql.append(" TEXT,");
        sql.append("r1");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("mid");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("pid");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("adid");
        sql.append(" TEXT,");

        sql.append("p1");
        sql.append(" TEXT,");
        sql.append("p2");
        sql.append(" TEXT,");
        sql.append("c1");
        sql.append(" TEXT,");
        sql.append("c2");
        sql.append(" TEXT,");
        sql.append("c3");
        sql.append(" TEXT,");
        sql.append("cache");
        sql.append(" TEXT,");
        sql.append("e1");
        sql.append(" TEXT,");
        sql.append("e2");
        sql.append(" TEXT,");
        sql.append("e3");
        sql.append(" TEXT,");
        sql.append("e4");
        sql.append(" TEXT,");
        sql.append("e5");
        sql.append(" TEXT,");
        sql.append("adtype");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("title");
        sql.append(" TEXT);");
        db.execSQL(sql.toString());
    }

    /**
     * The composite index idx_c helps queries that filter on mid, or on mid and pid and so on,
     * because SQLite uses it from its leftmost column. IF NOT EXISTS makes a repeated call
     * harmless.
     */
    private void createConfigTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(512);
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append("t_a_g_c");
        sql.append(" ");
        sql.append("(");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY,");
        sql.append("mid");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("pid");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("sid");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("num");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("type");
        sql.append(" INTEGER DEFAULT 0,");
        sql.append("period");
        sql.append(" BIGINT NOT NULL DEFAULT 0,");
        sql.append("c1");
        sql.append(" TEXT,");

        sql.append("c2");
        sql.append(" TEXT,");

        sql.append("c3");
        sql.append(" TEXT,");

        sql.append("c4");
        sql.append(" TEXT,");

        sql.append("c5");
        sql.append(" TEXT");

        sql.append(");");
        db.execSQL(sql.toString());
        StringBuffer indexSql = new StringBuffer();
        indexSql.append("create index if not exists idx_c on ");
        indexSql.append("t_a_g_c");
        indexSql.append("(");
        indexSql.append("mid");
        indexSql.append(",");
        indexSql.append("pid");
        indexSql.append(",");
        indexSql.append("sid");
        indexSql.append(",");
        indexSql.append("type");
        indexSql.append(")");
        db.execSQL(indexSql.toString());
    }

    /**
     * The collect (t_a_c) and stat (t_a_s) tables that the provider serves, ordered by level and by
     * period; their other columns follow the report and config tables.
     */
    private void createCollectAndStatTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_a_c (_id INTEGER PRIMARY KEY, mid INTEGER DEFAULT 0,"
                + " pid INTEGER DEFAULT 0, adid TEXT, level INTEGER DEFAULT 0, ts BIGINT NOT NULL DEFAULT 0,"
                + " c1 TEXT, c2 TEXT, c3 TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_a_s (_id INTEGER PRIMARY KEY, mid INTEGER DEFAULT 0,"
                + " pid INTEGER DEFAULT 0, sid INTEGER DEFAULT 0, num INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                + " period BIGINT NOT NULL DEFAULT 0, c1 TEXT, c2 TEXT, c3 TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.getVersion();
        // No table references another, so the three calls may run in any order.
        createReportTable(db);
        createConfigTable(db);
        createCollectAndStatTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file runs all three blocks in turn, and each block commits on its own. Each
        // column gets its own ALTER TABLE because SQLite adds one column per statement.
        if (oldVersion < 2) {
            db.beginTransaction();
            List<String> updateValues = new ArrayList<String>();
            updateValues.add("cache");
            updateValues.add("e1");
            updateValues.add("e2");
            updateValues.add("e3");
            updateValues.add("e4");
            updateValues.add("e5");
            Iterator<String> iterator = updateValues.iterator();
            while (iterator.hasNext()) {
                StringBuilder alterSql = new StringBuilder(256);
                alterSql.append(String
                        .format("alter table %s add %s text", "t_a_r", iterator.next()));
                db.execSQL(alterSql.toString());
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            updateValues.clear();
        }
        if (oldVersion < 3) {
            db.beginTransaction();
            StringBuilder sql = new StringBuilder(256);
            // Remaps stored tp codes: 4 to 5, 3 to 11, 2 to 4 and 1 to 10. Order matters: a row
            // with tp 2 becomes 4 only after the 4-to-5 pass, so it stays 4; with those passes
            // swapped it would end as 5. The quoted values still compare and store as integers
            // because tp has INTEGER affinity.
            sql.append(String.format("update %s set %s = '%s' where %s = '%s'", "t_a_r",
                    "tp", 5, "tp", 4));
            db.execSQL(sql.toString());

            sql = new StringBuilder(256);
            sql.append(String.format("update %s set %s = '%s' where %s = '%s'", "t_a_r",
                    "tp", 11, "tp", 3));
            db.execSQL(sql.toString());

            sql = new StringBuilder(256);
            sql.append(String.format("update %s set %s = '%s' where %s = '%s'", "t_a_r",
                    "tp", 4, "tp", 2));
            db.execSQL(sql.toString());

            sql = new StringBuilder(256);
            sql.append(String.format("update %s set %s = '%s' where %s = '%s'", "t_a_r",
                    "tp", 10, "tp", 1));
            db.execSQL(sql.toString());

            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Adds adtype, which existing rows read as 0, and a nullable title, matching the columns
        // onCreate makes.
        if (oldVersion < 4) {
            db.beginTransaction();
            StringBuilder sql = new StringBuilder(256);
            sql.append(String.format("alter table %s add %s INTEGER DEFAULT 0", "t_a_r",
                    "adtype"));
            db.execSQL(sql.toString());

            sql = new StringBuilder(256);
            sql.append(String.format("alter table %s add %s text", "t_a_r",
                    "title"));
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
