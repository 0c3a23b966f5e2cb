/*
 * Keeps a local SQLite cache of app lists per page, per-app event counters, page visit counts and
 * dwell time, and download records, and hands rows back as ContentValues keyed by column name. The
 * constructor opens a writable database through ChangeDbHelper and fixes a yyyyMMdd string once.
 * The per-day lookups in getAppsByPage, updateAppStatistics, recordPageVisit and insertAppIfAbsent
 * filter by that string, so an instance kept past midnight keeps reading and writing under the day
 * it was created. Download rows are keyed by down_app_id and are never filtered by date. The list
 * readers return null, not an empty list, when no row exists.
 */
package com.qihoo360.transfer.change.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChangeDao {
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Set once in the constructor and never refreshed; it is the day every per-day row is read and
	 * written under.
	 */
	private String date = null;

	public ChangeDao(Context context) {
		dbHelper = new ChangeDbHelper(this, context);
		// Opening here runs ChangeDbHelper.onCreate for a new file or onUpgrade for an older
		// version, so a version bump wipes the cache before the first query.
		database = dbHelper.getWritableDatabase();
		// Formatted with the default time zone, so the day boundary follows the device clock and
		// zone at construction time.
		date = new SimpleDateFormat("yyyyMMdd").format(new Date(System
				.currentTimeMillis()));
	}
	
	public String getDate() {
		return date;
	}

	/**
	 * Returns today's apptab rows for one page, each copied into a ContentValues with the twelve
	 * listed columns. No ORDER BY is given, so rows come in SQLite's own order; callers needing
	 * app_index order must sort. Returns null when nothing matches.
	 */
	public ArrayList getAppsByPage(int pageNo) {

		Cursor cursor = database.query("apptab", new String[] { "app_id",
				"app_name", "app_packname", "image_url", "down_url",
				"app_note", "app_index", "app_size", "app_tag", "app_tag_name",
				"app_tag_index", "app_define_down" },
				"app_page_no=? and date=? ",
				new String[] { pageNo + "", date }, null, null, null);
		ArrayList list = null;
		// The count check keeps list null for an empty result, which callers must treat as no data
		// rather than as an empty page.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList();
				do {
					int appId = cursor.getInt(cursor.getColumnIndex("app_id"));

					String appName = cursor.getString(cursor
							.getColumnIndex("app_name"));
					String appPackName = cursor.getString(cursor
							.getColumnIndex("app_packname"));
					String imgUrl = cursor.getString(cursor
							.getColumnIndex("image_url"));
					String downloadUrl = cursor.getString(cursor
							.getColumnIndex("down_url"));
					String appNote = cursor.getString(cursor
							.getColumnIndex("app_note"));
					int appIndex = cursor.getInt(cursor
							.getColumnIndex("app_index"));
					long appSize = cursor.getLong(cursor
							.getColumnIndex("app_size"));
					int appTag = cursor
							.getInt(cursor.getColumnIndex("app_tag"));
					String appTagName = cursor.getString(cursor
							.getColumnIndex("app_tag_name"));
					int appTagIndex = cursor.getInt(cursor
							.getColumnIndex("app_tag_index"));
					int appDefineDownload=cursor.getInt(cursor
							.getColumnIndex("app_define_down"));

					ContentValues values = new ContentValues();
					values.put("app_id", appId);
					values.put("app_name", appName);
					values.put("app_packname", appPackName);
					values.put("image_url", imgUrl);
					values.put("down_url", downloadUrl);
					values.put("app_note", appNote);
					values.put("app_index", appIndex);
					values.put("app_size", appSize);
					values.put("app_tag", appTag);
					values.put("app_tag_name", appTagName);
					values.put("app_tag_index", appTagIndex);
					values.put("app_define_down", appDefineDownload);

					list.add(values);
				} while (cursor.moveToNext());

				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Writes operation into down_state of every download_tab row with that down_app_id; with no
	 * matching row the update changes nothing and no row is created.
	 */
	public void setDownloadState(int appId, int operation) {
		ContentValues cvDown = new ContentValues();
		cvDown.put("down_state", operation);

		database.update("download_tab", cvDown, "down_app_id=?",
				new String[] { appId + "" });

	}

	/**
	 * Adds one to a single counter of today's statistics row for this app and page, or inserts
	 * that row when none exists. For example, with app_down_count 3 and operation 2 the row is
	 * updated to 4 and every other column is left alone. If several rows match, only the first is
	 * changed.
	 */
	public void updateAppStatistics(int pageNo, int appId, int operation) {
		// operation: 1 click, 2 download, 3 cancel, 4 download complete, 5 install
		Cursor cursor = database
				.query("app_statistics_tab", new String[] { "_id",
						"app_click_count", "app_down_count",
						"app_down_complete_count", "app_cancal_count",
						"app_install_count" },
						"app_id=? and date=? and app_page_no=? ", new String[] {
								appId + "", date, pageNo + "" }, null, null,
						null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int clickCount = cursor.getInt(cursor
						.getColumnIndex("app_click_count"));
				int downCount = cursor.getInt(cursor
						.getColumnIndex("app_down_count"));
				int downCompleteCount = cursor.getInt(cursor
						.getColumnIndex("app_down_complete_count"));
				int cancalCount = cursor.getInt(cursor
						.getColumnIndex("app_cancal_count"));
				int installCount = cursor.getInt(cursor
						.getColumnIndex("app_install_count"));
				// Values are read into locals before closing, so the cursor is released before the
				// update runs.
				cursor.close();

				ContentValues updateContentValues = new ContentValues();

				// An operation outside 1 to 5 leaves an existing row untouched and returns before
				// any write.
				if (operation == 1) {
					clickCount = clickCount + 1;
					updateContentValues.put("app_click_count", clickCount);
				} else if (operation == 3) {
					cancalCount = cancalCount + 1;
					updateContentValues.put("app_cancal_count", cancalCount);
				} else if (operation == 2) {
					downCount = downCount + 1;
					updateContentValues.put("app_down_count", downCount);
				} else if (operation == 4) {
					downCompleteCount = downCompleteCount + 1;
					updateContentValues.put("app_down_complete_count",
							downCompleteCount);
				} else if (operation == 5) {
					installCount = installCount + 1;
					updateContentValues.put("app_install_count", installCount);
				} else {
					return;
				}

				database.update("app_statistics_tab", updateContentValues,
						"_id=?", new String[] { _id + "" });
				return;
			}

		}
		// Reached when no row exists for today; the new row starts the chosen counter at 1 and the
		// others at 0. An operation outside 1 to 5 still inserts a row, holding only page, app and
		// date, with the counters NULL.
		ContentValues contentValues = new ContentValues();

		if (operation == 1) {
			contentValues.put("app_click_count", 1);
			contentValues.put("app_cancal_count", 0);
			contentValues.put("app_down_count", 0);
			contentValues.put("app_down_complete_count", 0);
			contentValues.put("app_install_count", 0);
		} else if (operation == 3) {
			contentValues.put("app_click_count", 0);
			contentValues.put("app_cancal_count", 1);
			contentValues.put("app_down_count", 0);
			contentValues.put("app_down_complete_count", 0);
			contentValues.put("app_install_count", 0);
		} else if (operation == 2) {
			contentValues.put("app_click_count", 0);
			contentValues.put("app_cancal_count", 0);
			contentValues.put("app_down_count", 1);
			contentValues.put("app_down_complete_count", 0);
			contentValues.put("app_install_count", 0);
		} else if (operation == 4) {
			contentValues.put("app_click_count", 0);
			contentValues.put("app_cancal_count", 0);
			contentValues.put("app_down_count", 0);
			contentValues.put("app_down_complete_count", 1);
			contentValues.put("app_install_count", 0);
		} else if (operation == 5) {
			contentValues.put("app_click_count", 0);
			contentValues.put("app_cancal_count", 0);
			contentValues.put("app_down_count", 0);
			contentValues.put("app_down_complete_count", 0);
			contentValues.put("app_install_count", 1);
		}

		contentValues.put("app_page_no", pageNo);
		contentValues.put("app_id", appId);
		contentValues.put("date", date);

		database.insert("app_statistics_tab", null, contentValues);

	}

	/**
	 * Delete-then-insert replaces every row with this down_app_id by cv. The two steps are not in
	 * a transaction, so a failed insert leaves no row. cv is inserted as given; it must carry
	 * down_app_id itself, or getDownloadByAppId and the id-based updates won't find it.
	 */
	public void replaceDownload(int appId, ContentValues cv) {
		database.delete("download_tab", "down_app_id=?", new String[] { appId
				+ "" });

		database.insert("download_tab", null, cv);

	}

	/**
	 * On entry (isIn true) today's row for the page gets page_count plus one and page_into set to
	 * now. On exit, the time since page_into is added to page_remain. For example, page_into
	 * 10000, page_remain 500 and an exit at 13000 store 3500. page_name is overwritten on each
	 * call.
	 */
	public void recordPageVisit(int pageNo, String pageName, boolean isIn) {
		Cursor cursor = database.query("pagetab", new String[] { "_id",
				"page_count", "page_into", "page_remain" },
				"page_no=? and date=?", new String[] { pageNo + "", date },
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int count = cursor.getInt(cursor.getColumnIndex("page_count"));
				long into = cursor.getLong(cursor.getColumnIndex("page_into"));
				long page_remain = cursor.getLong(cursor
						.getColumnIndex("page_remain"));
				cursor.close();

				if (isIn) {
					ContentValues cvUpdateCount = new ContentValues();
					cvUpdateCount.put("page_name", pageName);
					cvUpdateCount.put("page_count", count + 1);
					cvUpdateCount.put("page_into", System.currentTimeMillis());

					database.update("pagetab", cvUpdateCount, "_id=?",
							new String[] { _id + "" });
				} else {
					ContentValues cvUpdateLong = new ContentValues();
					cvUpdateLong.put("page_name", pageName);
					cvUpdateLong.put("page_remain", System.currentTimeMillis()
							- into + page_remain);

					database.update("pagetab", cvUpdateLong, "_id=?",
							new String[] { _id + "" });
				}
			} else {
				// A non-empty cursor that can't move to its first row is handled like a missing
				// row.
				cursor.close();
				ContentValues cvPutInto = new ContentValues();
				cvPutInto.put("page_no", pageNo);
				cvPutInto.put("page_name", pageName);
				cvPutInto.put("page_count",1);
				cvPutInto.put("page_into", System.currentTimeMillis());
				cvPutInto.put("date", date);
				database.insert("pagetab", null, cvPutInto);
			}

		} else {
			if (cursor != null) {
				cursor.close();
			}
			// With no row for today a new one starts at count 1 and page_into now, even when isIn
			// is false, so an exit without a recorded entry still counts as a visit. page_remain
			// starts NULL.
			ContentValues cvPutInto = new ContentValues();
			cvPutInto.put("page_no", pageNo);
			cvPutInto.put("page_name", pageName);
			cvPutInto.put("page_count",1);
			cvPutInto.put("page_into", System.currentTimeMillis());
			cvPutInto.put("date", date);
			database.insert("pagetab", null, cvPutInto);
		}
	}

	/**
	 * Inserts values only if no apptab row has the same app_id, app_page_no and today's date.
	 * values must hold app_id and app_page_no, because a missing one fails on unboxing with a
	 * NullPointerException. values should also carry today's date, or getAppsByPage will not
	 * return the row and this check will not see it next time. Synchronized, so that two lists
	 * loading at once do not both insert the same app.
	 */
	public synchronized void insertAppIfAbsent(ContentValues values) {
		int appId = values.getAsInteger("app_id");
		int appPageNo = values.getAsInteger("app_page_no");
		Cursor r = database.query("apptab", null,
				"app_id=? and date=? and app_page_no=? ", new String[] {
						appId + "", date, appPageNo + "" }, null, null, null);
		if (r != null && r.getCount() > 0) {
			r.close();
		} else {
			if(r!=null){
				r.close();
			}
			database.insert("apptab", null, values);
		}
	}

	/**
	 * Deletes every download row with this package name, whatever its app id or page.
	 */
	public void deleteDownloadByPackage(String appPackName) {
		database.delete("download_tab", "down_app_package=?",
				new String[] { appPackName });
	}

	/**
	 * Returns every pagetab row across all dates with page_into left out; the caller groups by the
	 * date in each entry. Returns null when the table is empty.
	 */
	public ArrayList getPageList() {
		ArrayList list = null;
		Cursor cursor = database.query("pagetab", new String[] { "page_no",
				"page_name", "page_count", "page_remain", "date" }, null, null,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList();
				do {
					ContentValues values = new ContentValues();
					int pageNo = cursor
							.getInt(cursor.getColumnIndex("page_no"));
					String pagename=cursor
							.getString(cursor.getColumnIndex("page_name"));
					int pageCount = cursor.getInt(cursor
							.getColumnIndex("page_count"));
					long pageRemain = cursor.getLong(cursor
							.getColumnIndex("page_remain"));

					// This local shadows the field, so each entry carries the day stored in its
					// own row, not today.
					String date = cursor.getString(cursor
							.getColumnIndex("date"));
					values.put("page_no", pageNo);
					values.put("page_name",pagename);
					values.put("page_count", pageCount);
					values.put("page_remain", pageRemain);
					values.put("date", date);
					list.add(values);

				} while (cursor.moveToNext());
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns download rows of one page, or of all pages when downloadPageNo is -1, in SQLite's
	 * own order. Each ContentValues holds the sixteen listed columns and no _id. Returns null when
	 * nothing matches.
	 */
	public ArrayList getDownloads(int downloadPageNo) {
		ArrayList list = null;
		final String TABLENAME="download_tab";
		
		final String[] FIELD=new String[] { "download_pag_no", "down_app_id",
				"down_app_name", "down_icon_url", "down_app_url",
				"down_app_package", "down_app_note", "down_app_size",
				"down_app_index", "down_app_current", "down_operation",
				"down_state", "down_net", "down_error_count",
				"down_file_path", "date" };
		Cursor cursor ;
				
				// -1 selects the downloads of every page
				if(downloadPageNo==-1){
					cursor=database.query(TABLENAME,FIELD,
							null, null, null, null, null, null);
					
				}else{
					cursor=database.query(TABLENAME,FIELD,
							"download_pag_no=?", new String[]{downloadPageNo+""}, null, null, null, null);
					
				}
				
				
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList();
				do {
					ContentValues values = new ContentValues();
					int download_pag_no = cursor.getInt(cursor
							.getColumnIndex("download_pag_no"));
					int down_app_id = cursor.getInt(cursor
							.getColumnIndex("down_app_id"));

					String down_app_name = cursor.getString(cursor
							.getColumnIndex("down_app_name"));
					String down_icon_url = cursor.getString(cursor
							.getColumnIndex("down_icon_url"));
					String down_app_url = cursor.getString(cursor
							.getColumnIndex("down_app_url"));
					String down_app_package = cursor.getString(cursor
							.getColumnIndex("down_app_package"));
					String down_app_note = cursor.getString(cursor
							.getColumnIndex("down_app_note"));
					long down_app_size = cursor.getLong(cursor
							.getColumnIndex("down_app_size"));
					int down_app_index = cursor.getInt(cursor
							.getColumnIndex("down_app_index"));
					long down_app_current = cursor.getLong(cursor
							.getColumnIndex("down_app_current"));

					int down_operation = cursor.getInt(cursor
							.getColumnIndex("down_operation"));

					int down_state = cursor.getInt(cursor
							.getColumnIndex("down_state"));
					int down_net = cursor.getInt(cursor
							.getColumnIndex("down_net"));
					int down_error = cursor.getInt(cursor
							.getColumnIndex("down_error_count"));
					String down_file_path = cursor.getString(cursor
							.getColumnIndex("down_file_path"));
					String date = cursor.getString(cursor.getColumnIndex("date"));

					values.put("download_pag_no", download_pag_no);
					values.put("down_app_id", down_app_id);
					values.put("down_app_name", down_app_name);
					values.put("down_icon_url", down_icon_url);
					values.put("down_app_url", down_app_url);
					values.put("down_app_package", down_app_package);
					values.put("down_app_note", down_app_note);
					values.put("down_app_size", down_app_size);
					values.put("down_app_index", down_app_index);
					values.put("down_app_current", down_app_current);
					values.put("down_app_index", down_app_index);
					values.put("down_operation", down_operation);
					values.put("down_state", down_state);
					values.put("down_net", down_net);
					values.put("down_error_count", down_error);
					values.put("down_file_path", down_file_path);
					values.put("date", date);

					list.add(values);
				} while (cursor.moveToNext());

			}
		} 
		// Closing sits outside the branches, so the cursor is released on the empty path too.
		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * Sets down_net on every row with this down_app_id; nothing is inserted when none exists.
	 */
	public void setDownloadNetwork(int appId, int net) {
		ContentValues cvUpdateNet = new ContentValues();
		cvUpdateNet.put("down_net", net);

		database.update("download_tab", cvUpdateNet, "down_app_id=?",
				new String[] { appId + "" });

	}

	/**
	 * A partial update: only the keys present in values change, on every row with this
	 * down_app_id.
	 */
	public void updateDownload(int appId, ContentValues values) {
		database.update("download_tab", values, "down_app_id=?",
				new String[] { appId + "" });

	}

	/**
	 * Only the row count matters; the two selected columns are never read.
	 */
	public boolean hasDownloadWithPackage(String packge) {

		Cursor cursor = database.query("download_tab", new String[] {
				"download_pag_no", "down_app_id", }, "down_app_package=?",
				new String[] { packge }, null, null, null, null);
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() > 0) {

			cursor.close();
			return true;
		} else {

			cursor.close();
			return false;
		}

	}

	/**
	 * Returns the first download row with this down_app_id, with the same keys as getDownloads, or
	 * null when none exists. Duplicate ids are possible because inserts don't check for them.
	 */
	public ContentValues getDownloadByAppId(int appId) {
		ContentValues values = null;
		Cursor cursor = database.query("download_tab", new String[] {
				"download_pag_no", "down_app_id", "down_app_name",
				"down_icon_url", "down_app_url", "down_app_package",
				"down_app_note", "down_app_size", "down_app_index",
				"down_app_current", "down_operation", "down_state","down_net",
				"down_error_count", "down_file_path", "date" },
				"down_app_id=?", new String[] { appId + "" }, null, null, null,
				null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {

				values = new ContentValues();
				int download_pag_no = cursor.getInt(cursor
						.getColumnIndex("download_pag_no"));
				int down_app_id = cursor.getInt(cursor
						.getColumnIndex("down_app_id"));

				String down_app_name = cursor.getString(cursor
						.getColumnIndex("down_app_name"));
				String down_icon_url = cursor.getString(cursor
						.getColumnIndex("down_icon_url"));
				String down_app_url = cursor.getString(cursor
						.getColumnIndex("down_app_url"));
				String down_app_package = cursor.getString(cursor
						.getColumnIndex("down_app_package"));
				String down_app_note = cursor.getString(cursor
						.getColumnIndex("down_app_note"));
				long down_app_size = cursor.getLong(cursor
						.getColumnIndex("down_app_size"));
				int down_app_index = cursor.getInt(cursor
						.getColumnIndex("down_app_index"));
				long down_app_current = cursor.getLong(cursor
						.getColumnIndex("down_app_current"));

				int down_operation = cursor.getInt(cursor
						.getColumnIndex("down_operation"));
				int down_state = cursor.getInt(cursor
						.getColumnIndex("down_state"));
				int down_net = cursor.getInt(cursor
						.getColumnIndex("down_net"));

				int down_error = cursor.getInt(cursor
						.getColumnIndex("down_error_count"));
				String down_file_path = cursor.getString(cursor
						.getColumnIndex("down_file_path"));
				String date = cursor.getString(cursor.getColumnIndex("date"));

				values.put("download_pag_no", download_pag_no);
				values.put("down_app_id", down_app_id);
				values.put("down_app_name", down_app_name);
				values.put("down_icon_url", down_icon_url);
				values.put("down_app_url", down_app_url);
				values.put("down_app_package", down_app_package);
				values.put("down_app_note", down_app_note);
				values.put("down_app_size", down_app_size);
				values.put("down_app_index", down_app_index);
				values.put("down_app_current", down_app_current);
				values.put("down_app_index", down_app_index);
				values.put("down_operation", down_operation);
				values.put("down_state", down_state);
				values.put("down_net", down_net);
				values.put("down_error_count", down_error);
				values.put("down_file_path", down_file_path);
				values.put("date", date);

			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return values;
	}

	/**
	 * Returns every statistics row across all dates, one ContentValues per app, page and day, or
	 * null when the table is empty.
	 */
	public ArrayList getAppStatistics() {
		ArrayList list = null;
		Cursor cursor = database.query("app_statistics_tab", new String[] {
				"app_id", "app_page_no", "app_click_count",
				"app_down_count", "app_down_complete_count",
				"app_cancal_count", "app_install_count", "date" }, null, null,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList();
				do {
					int appId = cursor
							.getInt(cursor.getColumnIndex("app_id"));
					int appPageNo = cursor.getInt(cursor
							.getColumnIndex("app_page_no"));
					int appClickCount = cursor.getInt(cursor
							.getColumnIndex("app_click_count"));

					int downCount = cursor.getInt(cursor
							.getColumnIndex("app_down_count"));

					int downCompleteCount = cursor.getInt(cursor
							.getColumnIndex("app_down_complete_count"));
					int cancalCount = cursor.getInt(cursor
							.getColumnIndex("app_cancal_count"));
					int installCount = cursor.getInt(cursor
							.getColumnIndex("app_install_count"));
					String date = cursor
							.getString(cursor.getColumnIndex("date"));

					ContentValues values = new ContentValues();
					values.put("app_id", appId);
					values.put("app_page_no", appPageNo);
					values.put("app_click_count", appClickCount);

					values.put("app_down_count", downCount);
					values.put("app_down_complete_count", downCompleteCount);

					values.put("app_cancal_count", cancalCount);

					values.put("app_install_count", installCount);

					values.put("date", date);

					list.add(values);
				} while (cursor.moveToNext());

				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Scans every download row and keeps the largest down_app_id. For ids 3, 7 and 5 it returns 7.
	 * Because max starts at 0, an empty table, or one holding only zero or negative ids, also
	 * returns 0.
	 */
	public int getMaxDownloadAppId() {
		
		Cursor cursor = database.query("download_tab", new String[] { "down_app_id" },
				null,null, null, null, null, null);
		
		if(cursor==null){
			return 0;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return 0;
		}
		int max=0;
		if(cursor.moveToFirst()){
			do{
				int thisAppId=cursor.getInt(cursor.getColumnIndex("down_app_id"));
				if(max<thisAppId){
					max=thisAppId;
				}
				
			}while(cursor.moveToNext());
		}
		
		return max;
	}

	/**
	 * Existence is tested by loading the full row through getDownloadByAppId and checking it for
	 * null.
	 */
	public boolean hasDownloadAppId(int appId) {
		final ContentValues cv=this.getDownloadByAppId(appId);
		if(cv==null){
			return false;
		}else{
			return true;
		}
	}
 

	/**
	 * Deletes every download row whose download_pag_no is -1000, on all dates.
	 */
	public void deleteTempDownloads() {
		database.delete("download_tab", "download_pag_no=?",new String[]{"-1000"});
	}

}
