/*
 * Stores download tasks in one SQLite table and offers insert, update, query and delete operations
 * keyed by each task's url. A shared instance holds a writable database that is opened when the
 * manager is constructed, and every method works on that single connection. Read methods rebuild
 * DownloadTask objects from cursor rows column by column. Writes build ContentValues either from
 * toContentValues or from a few chosen fields. Insert-or-update first looks the task up by url,
 * and the startup reset moves tasks in states 4 and 1 to 6 and 0 inside one transaction.
 */
package com.qihoo360.transfer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载列表管理类
 *
 */
public class DownloadTaskManager {

	// 定义静态private实例
	private static DownloadTaskManager instance;
	// 数据库操作辅助类
	private SQLiteOpenHelper dbHelper;
	// 数据库操作类
	private SQLiteDatabase database;
	// 日志标签
	private static String TAG = "DownLoadManagerDBUtil";

	/**
	 * Synchronized so that threads racing on first use still get one instance. The context passed
	 * on later calls is ignored.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	public DownloadTaskManager(Context context) {
		dbHelper = new DownloadDbHelper(context);
		// Opening the database here means the table is created or upgraded on first construction,
		// before any query runs.
		database = dbHelper.getWritableDatabase();
		// Records the creation day as eight digits, year then month then day.
		dateString = new SimpleDateFormat("yyyyMMdd")
				.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * table name
	 */
	static final String DATABASE_TABLE = "downloadtask";

	/**
	 * 列名
	 */
	static final String KEY_ID = "id";
	/**
	 * Column names are shared with the helper's schema and with toContentValues. Cursor reads find
	 * columns by these names, so changing one breaks reads on existing tables.
	 */
	static final String KEY_FILE_ID = "fileid";
	static final String KEY_FILE_TYPE = "filetype";

	static final String KEY_FILE_VERSION = "fileversion";
	static final String KEY_FILE_NAME = "filename";
	static final String KEY_SHOW_NAME = "showname";
	static final String KEY_OTHER_NAME = "othername";
	static final String KEY_FILE_SIZE = "filesize";
	static final String KEY_DOWNLOAD_SIZE = "downloadsize";
	static final String KEY_ICON_URL = "iconurl";
	static final String KEY_SOURCE_TYPE = "sourcetype";
	static final String KEY_FILE_DESC = "filedesc";
	static final String KEY_DOWNLOAD_STATE = "downloadstate";
	static final String KEY_URL = "url";
	static final String KEY_LOCAL_PATH = "localpath";
	/**
	 * The stored column name is "unkonwfile". Changing this string would leave existing tables
	 * without a matching column.
	 */
	static final String KEY_UNKNOWN_FILE = "unkonwfile";

	static final String KEY_DATA1 = "data1";
	static final String KEY_DATA2 = "data2";
	static final String KEY_DATA3 = "data3";

	/**
	 * The 19 placeholders are filled in argument order, so the types follow the arguments. For
	 * example, the eleventh argument, KEY_FILE_SIZE, gets "Long". Under SQLite's affinity rules,
	 * "Long" gives numeric affinity. Column order does not matter to readers because they look
	 * columns up by name.
	 */
	static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
			+ String.format("(%s INTEGER PRIMARY KEY autoincrement, "
							+ "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, "
							+ "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s Long, "
							+ "%s Long, %s VARCHAR, %s VARCHAR, %s INTEGER, %s VARCHAR, "
							+ "%s VARCHAR, %s VARCHAR, %s VARCHAR )",

			KEY_ID, 
			KEY_FILE_ID, KEY_FILE_TYPE, KEY_FILE_VERSION, KEY_URL, KEY_ICON_URL, 
			KEY_LOCAL_PATH, KEY_SHOW_NAME, KEY_FILE_NAME, KEY_OTHER_NAME, KEY_FILE_SIZE, 
			KEY_DOWNLOAD_SIZE, KEY_SOURCE_TYPE, KEY_FILE_DESC, KEY_DOWNLOAD_STATE, KEY_UNKNOWN_FILE, 
			KEY_DATA1, KEY_DATA2, KEY_DATA3);

	// 创建时的日期（yyyyMMdd）
	private String dateString = null;

	/**
	 * 添加或修改下载任务
	 * 
	 * @param dm
	 * @return
	 */
	public boolean addOrUpdateTask(DownloadTask dm) {
		// Returns false when the database is closed, when an insert returns -1, when an update
		// matches no row, or when any exception is caught and logged. dm must not be null, because
		// dm.url is read before the null check.
		boolean isSuccess = false;
		// 查询此应用是否已存在，若存在则执行update操作
		if (database.isOpen()) {
			try {
				// The lookup matches rows whose url equals dm.url, so a found row leads to an
				// update of every row with that url, not to a second insert.
				DownloadTask oldDm = queryTaskByUrl(dm.url);
				if (oldDm != null && dm != null) {
					// 之前不存在则插入，否则更新
					if (oldDm.url.equals(dm.url)) {
						isSuccess = updateTask(dm);
					} else {
						long flag = database.insert(DATABASE_TABLE, null,
								dm.toContentValues());
						if (flag != -1) {
							isSuccess = true;
						} else {
							isSuccess = false;
						}
					}
				} else {
					// No row with this url exists yet, so a new row is added.
					// SQLiteDatabase.insert reports failure by returning -1 rather than by
					// throwing.
					long flag = database.insert(DATABASE_TABLE, null,
							dm.toContentValues());
					if (flag != -1) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "addOrUpdateDownLoadTask " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * 修改任务状态
	 * 
	 * @param dm
	 * @return
	 */
	public boolean updateStateByUrl(DownloadTask dm) {
		// Writes only the state and downloaded byte count; every other column is left as it was.
		boolean isSuccess = false;
		if (database.isOpen()) {
			try {
				ContentValues values = new ContentValues();
				values.put(KEY_DOWNLOAD_STATE, dm.downloadState);
				values.put(KEY_DOWNLOAD_SIZE, dm.downloadSize);
				// Every row with this url is updated. The result is true when at least one row
				// matched.
				String[] selectionArgs = { String.valueOf(dm.url) };
				int flag = database.update(DATABASE_TABLE, values, KEY_URL + " = ?",
						selectionArgs);
				if (flag > 0) {
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "updateDownLoadStateByURL " + e.getMessage());
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 修改downloadSize、downloadState、本地path、filename和filesize
	 * 
	 * @param dm
	 * @return
	 */
	public boolean updateDownloadSizeAndState(DownloadTask dm) {
		// Unlike updateStateByUrl, this also rewrites localPath, fileName and fileSize. Null
		// values in the task are stored as NULL.
		boolean isSuccess = false;
		if (database.isOpen()) {
			try {
				ContentValues values = new ContentValues();
				values.put(KEY_DOWNLOAD_SIZE, dm.downloadSize);
				values.put(KEY_DOWNLOAD_STATE, dm.downloadState);
				values.put(KEY_LOCAL_PATH, dm.localPath);
				values.put(KEY_FILE_NAME, dm.fileName);
				values.put(KEY_FILE_SIZE, dm.fileSize);

				String[] selectionArgs = { String.valueOf(dm.url) };
				int flag = database.update(DATABASE_TABLE, values, KEY_URL + " = ?",
						selectionArgs);
				if (flag > 0) {
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "updateDownLoadSizeAndState " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * 初始化时重置状态：状态4改为6，状态1改为0
	 */
	public void updateStateForInit() {
		// Reads the tasks first, then updates them by url in one transaction. Exceptions are only
		// logged, and the transaction is then ended without being marked successful, so none of
		// the updates are kept.
		try {
			// The state list is inserted as text into an IN clause, so it must be comma-separated
			// numbers.
			List<DownloadTask> waitTasks = queryTasksByStates("4,1");
			database.beginTransaction();
			try {
				for (DownloadTask dm : waitTasks) {
					ContentValues values = new ContentValues();
					// A task in state 4 becomes 6; any other task returned here, which can only be
					// in state 1, becomes 0. For example, rows in states 4, 1 and 5 end up as 6, 0
					// and 5.
					if (dm.downloadState == 4) {
						values.put(KEY_DOWNLOAD_STATE, 6);
					} else {
						values.put(KEY_DOWNLOAD_STATE, 0);
					}
					String[] selectionArgs = { String.valueOf(dm.url) };
					// The update matches by url, so every row sharing that url receives the state
					// chosen for this task.
					database.update(DATABASE_TABLE, values, KEY_URL + " = ?",
							selectionArgs);
				}
				// Without this call, endTransaction would roll back all the updates made in the
				// loop.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "updateDownLoadStateForInit " + e.getMessage());
		}
	}

	/**
	 * 查询所有状态不为5的下载项的链接地址
	 * 
	 * @return
	 */
	public List<String> getAllDownloadUrls() {
		// Skips tasks in state 5 and rows whose url is empty or NULL. The query sorts by url
		// ascending, but the cursor is walked from last to first, so the list comes back in
		// descending url order.
		Cursor cursor = database.rawQuery("SELECT " + KEY_URL + " FROM " + DATABASE_TABLE
				+ " where " + KEY_DOWNLOAD_STATE + "!= 5 and " + KEY_URL + " != ''"
				+ " and " + KEY_URL + " is not null" + " order " + " by "
				+ KEY_URL + " asc", null);
		List<String> urls = new ArrayList<String>();
		try {
			// moveToLast returns false on an empty result, which yields an empty list rather than
			// an error.
			if (cursor.moveToLast()) {
				do {
					String url = cursor.getString(cursor.getColumnIndex(KEY_URL));
					if (!TextUtils.isEmpty(url)) {
						urls.add(url);
					}
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Log.e(TAG, "getAllDownLoadURLForCanDownload " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return urls;
	}

	/**
	 * 根据sourceType查询所有下载项的信息
	 * 
	 * @return
	 */
	public List<DownloadTask> getTasksBySourceType(String sourceTypes) {
		// sourceTypes is pasted verbatim into the IN clause, so the caller must pass a list that
		// is valid in SQL. For example, 1,2 matches numeric source types, while text values need
		// their own quotes.
		Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE
				+ " where " + KEY_SOURCE_TYPE + " in (" + sourceTypes + ") "
				+ " order " + " by " + KEY_URL + " asc", null);
		List<DownloadTask> dms = new ArrayList<DownloadTask>();
		try {
			// Walking backward over the ascending query gives descending url order. For example,
			// urls a, b and c come back as c, b, a.
			if (cursor.moveToLast()) {
				do {
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.setId(cursor.getInt(cursor
							.getColumnIndex(KEY_ID)));
					downloadTask.setFileId(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_ID)));
					downloadTask.setFileType(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_TYPE)));
					downloadTask.setFileVersion(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_VERSION)));
					downloadTask.setUrl(cursor.getString(cursor
							.getColumnIndex(KEY_URL)));
					downloadTask.setIconUrl(cursor.getString(cursor
							.getColumnIndex(KEY_ICON_URL)));
					downloadTask.setLocalPath(cursor.getString(cursor
							.getColumnIndex(KEY_LOCAL_PATH)));
					downloadTask.setFileName(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_NAME)));
					downloadTask.setShowName(cursor.getString(cursor
							.getColumnIndex(KEY_SHOW_NAME)));
					downloadTask.setOtherName(cursor.getString(cursor
							.getColumnIndex(KEY_OTHER_NAME)));
					downloadTask.setFileSize(cursor.getLong(cursor
							.getColumnIndex(KEY_FILE_SIZE)));
					downloadTask.setDownloadSize(cursor.getLong(cursor
							.getColumnIndex(KEY_DOWNLOAD_SIZE)));
					downloadTask.setSourceType(cursor.getString(cursor
							.getColumnIndex(KEY_SOURCE_TYPE)));
					downloadTask.setFileDesc(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_DESC)));
					downloadTask.setDownloadState(cursor.getInt(cursor
							.getColumnIndex(KEY_DOWNLOAD_STATE)));

					downloadTask.setUnknownFile(cursor.getString(cursor
							.getColumnIndex(KEY_UNKNOWN_FILE)));

					downloadTask.setData1(cursor.getString(cursor.getColumnIndex(KEY_DATA1)));
					downloadTask.setData2(cursor.getString(cursor.getColumnIndex(KEY_DATA2)));
					downloadTask.setData3(cursor.getString(cursor.getColumnIndex(KEY_DATA3)));

					dms.add(downloadTask);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Log.e(TAG, "getAllDownLoadTasksBySourceType " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dms;
	}

	/**
	 * 查询所有下载项的信息
	 * 
	 * @return
	 */
	public List<DownloadTask> getAllTasks() {
		// Excludes only rows whose url is the empty string. A NULL url is excluded too, because
		// comparing NULL with '' is never true in SQL.
		Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE
				+ " where " + KEY_URL + " != ''" + " order " + " by " + KEY_URL + " asc", null);
		List<DownloadTask> dms = new ArrayList<DownloadTask>();
		try {
			if (cursor.moveToLast()) {
				do {
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.setId(cursor.getInt(cursor
							.getColumnIndex(KEY_ID)));
					downloadTask.setFileId(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_ID)));
					downloadTask.setFileType(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_TYPE)));
					downloadTask.setFileVersion(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_VERSION)));
					downloadTask.setUrl(cursor.getString(cursor
							.getColumnIndex(KEY_URL)));
					downloadTask.setIconUrl(cursor.getString(cursor
							.getColumnIndex(KEY_ICON_URL)));
					downloadTask.setLocalPath(cursor.getString(cursor
							.getColumnIndex(KEY_LOCAL_PATH)));
					downloadTask.setFileName(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_NAME)));
					downloadTask.setShowName(cursor.getString(cursor
							.getColumnIndex(KEY_SHOW_NAME)));
					downloadTask.setOtherName(cursor.getString(cursor
							.getColumnIndex(KEY_OTHER_NAME)));
					downloadTask.setFileSize(cursor.getLong(cursor
							.getColumnIndex(KEY_FILE_SIZE)));
					downloadTask.setDownloadSize(cursor.getLong(cursor
							.getColumnIndex(KEY_DOWNLOAD_SIZE)));
					downloadTask.setSourceType(cursor.getString(cursor
							.getColumnIndex(KEY_SOURCE_TYPE)));
					downloadTask.setFileDesc(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_DESC)));
					downloadTask.setDownloadState(cursor.getInt(cursor
							.getColumnIndex(KEY_DOWNLOAD_STATE)));
					downloadTask.setUnknownFile(cursor.getString(cursor.getColumnIndex(KEY_UNKNOWN_FILE)));

					downloadTask.setData1(cursor.getString(cursor.getColumnIndex(KEY_DATA1)));
					downloadTask.setData2(cursor.getString(cursor.getColumnIndex(KEY_DATA2)));
					downloadTask.setData3(cursor.getString(cursor.getColumnIndex(KEY_DATA3)));
					dms.add(downloadTask);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Log.e(TAG, "getAllDownLoadTasks " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dms;
	}

	/**
	 * 批量查询下载项的信息
	 * 
	 * @return
	 */
	private List<DownloadTask> queryTasksByStates(String states) {
		// Same row mapping and descending url order as getAllTasks, limited to the given
		// comma-separated states.
		Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE
				+ " where " + KEY_URL + " != ''" + " and " + KEY_DOWNLOAD_STATE + " in (" + states + ")"
				+ " order  by " + KEY_URL + " asc", null);
		List<DownloadTask> dms = new ArrayList<DownloadTask>();
		try {
			if (cursor.moveToLast()) {
				do {
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.setId(cursor.getInt(cursor
							.getColumnIndex(KEY_ID)));
					downloadTask.setFileId(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_ID)));
					downloadTask.setFileType(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_TYPE)));
					downloadTask.setFileVersion(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_VERSION)));
					downloadTask.setUrl(cursor.getString(cursor
							.getColumnIndex(KEY_URL)));
					downloadTask.setIconUrl(cursor.getString(cursor
							.getColumnIndex(KEY_ICON_URL)));
					downloadTask.setLocalPath(cursor.getString(cursor
							.getColumnIndex(KEY_LOCAL_PATH)));
					downloadTask.setFileName(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_NAME)));
					downloadTask.setShowName(cursor.getString(cursor
							.getColumnIndex(KEY_SHOW_NAME)));
					downloadTask.setOtherName(cursor.getString(cursor
							.getColumnIndex(KEY_OTHER_NAME)));
					downloadTask.setFileSize(cursor.getLong(cursor
							.getColumnIndex(KEY_FILE_SIZE)));
					downloadTask.setDownloadSize(cursor.getLong(cursor
							.getColumnIndex(KEY_DOWNLOAD_SIZE)));
					downloadTask.setSourceType(cursor.getString(cursor
							.getColumnIndex(KEY_SOURCE_TYPE)));
					downloadTask.setFileDesc(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_DESC)));
					downloadTask.setDownloadState(cursor.getInt(cursor
							.getColumnIndex(KEY_DOWNLOAD_STATE)));
					downloadTask.setUnknownFile(cursor.getString(cursor.getColumnIndex(KEY_UNKNOWN_FILE)));

					downloadTask.setData1(cursor.getString(cursor.getColumnIndex(KEY_DATA1)));
					downloadTask.setData2(cursor.getString(cursor.getColumnIndex(KEY_DATA2)));
					downloadTask.setData3(cursor.getString(cursor.getColumnIndex(KEY_DATA3)));

					dms.add(downloadTask);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Log.e(TAG, "getAllDownLoadTasksByStates " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dms;
	}

	/**
	 * 更新下载Task
	 * 
	 * @param dm
	 * @return
	 */
	public boolean updateTask(DownloadTask dm) {
		// Replaces every column except id on all rows with this url. Returns false when the
		// database is closed, when no row matched, or when an exception is logged.
		boolean isSuccess = false;
		if (database.isOpen()) {
			String[] selectionArgs = { String.valueOf(dm.url) };
			try {
				int flag = database.update(DATABASE_TABLE, dm.toContentValues(),
						KEY_URL + " = ?", selectionArgs);
				if (flag > 0) {
					isSuccess = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "updateDownLoadTask " + e.getMessage());
			}
		}
		return isSuccess;
	}

	/**
	 * 按url查询下载信息，取第一条
	 * 
	 * @param url
	 * @return
	 */
	public DownloadTask getTaskByUrl(String url) {
		// An empty url is only logged and the query still runs. A null url is bound as the text
		// "null" by String.valueOf.
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "getDownLoadStatusByUrl url is null! ");
		}
		String sql = "SELECT * FROM " + DATABASE_TABLE + " where " + KEY_URL + " = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
		if (cursor != null) {
			DownloadTask dm = null;
			try {
				// Only the first row the cursor returns is read; any further rows with the same
				// url are ignored.
				if (cursor.moveToFirst()) {
					dm = new DownloadTask();
					dm.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					dm.setFileId(cursor.getString(cursor.getColumnIndex(KEY_FILE_ID)));
					dm.setFileType(cursor.getString(cursor.getColumnIndex(KEY_FILE_TYPE)));
					dm.setFileVersion(cursor.getString(cursor.getColumnIndex(KEY_FILE_VERSION)));
					dm.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
					dm.setIconUrl(cursor.getString(cursor.getColumnIndex(KEY_ICON_URL)));
					dm.setLocalPath(cursor.getString(cursor.getColumnIndex(KEY_LOCAL_PATH)));
					dm.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
					dm.setShowName(cursor.getString(cursor.getColumnIndex(KEY_SHOW_NAME)));
					dm.setOtherName(cursor.getString(cursor.getColumnIndex(KEY_OTHER_NAME)));
					dm.setFileSize(cursor.getLong(cursor.getColumnIndex(KEY_FILE_SIZE)));
					dm.setDownloadSize(cursor.getLong(cursor.getColumnIndex(KEY_DOWNLOAD_SIZE)));
					dm.setSourceType(cursor.getString(cursor.getColumnIndex(KEY_SOURCE_TYPE)));
					dm.setFileDesc(cursor.getString(cursor.getColumnIndex(KEY_FILE_DESC)));
					dm.setDownloadState(cursor.getInt(cursor.getColumnIndex(KEY_DOWNLOAD_STATE)));
					dm.setUnknownFile(cursor.getString(cursor.getColumnIndex(KEY_UNKNOWN_FILE)));

					dm.setData1(cursor.getString(cursor.getColumnIndex(KEY_DATA1)));
					dm.setData2(cursor.getString(cursor.getColumnIndex(KEY_DATA2)));
					dm.setData3(cursor.getString(cursor.getColumnIndex(KEY_DATA3)));
				}
			} catch (Exception e) {
				Log.e(TAG, "getDownLoadStatusByUrl " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// This is null when no row matched or when reading the row threw an exception.
			return dm;
		}
		return null;
	}

	/**
	 * 判断是否已经存在下载信息，保证一个url只保存一条
	 * 
	 * @param url
	 * @return
	 */
	public DownloadTask queryTaskByUrl(String url) {
		// Unlike getTaskByUrl, this walks every matching row backward and returns the one the
		// cursor lists last. It returns null when nothing matches.
		Cursor cursor = database.rawQuery("SELECT * FROM " + DATABASE_TABLE
				+ " where " + KEY_URL + " = ? ", new String[] { String.valueOf(url) });
		List<DownloadTask> dms = new ArrayList<DownloadTask>();
		try {
			if (cursor.moveToLast()) {
				do {
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.setId(cursor.getInt(cursor
							.getColumnIndex(KEY_ID)));
					downloadTask.setFileId(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_ID)));
					downloadTask.setFileType(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_TYPE)));
					downloadTask.setFileVersion(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_VERSION)));
					downloadTask.setUrl(cursor.getString(cursor
							.getColumnIndex(KEY_URL)));
					downloadTask.setIconUrl(cursor.getString(cursor
							.getColumnIndex(KEY_ICON_URL)));
					downloadTask.setLocalPath(cursor.getString(cursor
							.getColumnIndex(KEY_LOCAL_PATH)));
					downloadTask.setFileName(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_NAME)));
					downloadTask.setShowName(cursor.getString(cursor
							.getColumnIndex(KEY_SHOW_NAME)));
					downloadTask.setOtherName(cursor.getString(cursor
							.getColumnIndex(KEY_OTHER_NAME)));
					downloadTask.setFileSize(cursor.getLong(cursor
							.getColumnIndex(KEY_FILE_SIZE)));
					downloadTask.setDownloadSize(cursor.getLong(cursor
							.getColumnIndex(KEY_DOWNLOAD_SIZE)));
					downloadTask.setSourceType(cursor.getString(cursor
							.getColumnIndex(KEY_SOURCE_TYPE)));
					downloadTask.setFileDesc(cursor.getString(cursor
							.getColumnIndex(KEY_FILE_DESC)));
					downloadTask.setDownloadState(cursor.getInt(cursor
							.getColumnIndex(KEY_DOWNLOAD_STATE)));
					downloadTask.setUnknownFile(cursor.getString(cursor.getColumnIndex(KEY_UNKNOWN_FILE)));
					downloadTask.setData1(cursor.getString(cursor.getColumnIndex(KEY_DATA1)));
					downloadTask.setData2(cursor.getString(cursor.getColumnIndex(KEY_DATA2)));
					downloadTask.setData3(cursor.getString(cursor.getColumnIndex(KEY_DATA3)));

					dms.add(downloadTask);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Log.e(TAG, "getDownLoadManagerModelByUrl " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// dms.get(0) is the first element added, which is the cursor's last row, because the loop
		// starts at moveToLast.
		if (dms.size() > 0) {
			return dms.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 按照url删除下载Task
	 * 
	 * @param url
	 * @return
	 */
	public boolean deleteTaskByUrl(String url) {
		boolean isSuccess = false;
		try {
			if (database.isOpen()) {
				String[] selectionArgs = { String.valueOf(url) };
				// Removes every row whose url matches. An empty or null url matches only rows
				// holding that same text.
				database.delete(DATABASE_TABLE, KEY_URL + " = ?", selectionArgs);
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteModelByUrl " + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * Handles the whole list in one transaction using the same lookup-then-update-or-insert rule
	 * as addOrUpdateTask. The returned flag reflects only the last task processed, and an empty
	 * list returns false.
	 */
	public boolean addOrUpdateTasks(List<DownloadTask> models) {
		boolean isSuccess = false;
		// 查询此应用是否已存在，若存在则执行update操作
		if (database.isOpen()) {
			try {
				database.beginTransaction();
				try {
					for (DownloadTask dm : models) {
						// queryTaskByUrl and updateTask run on the same connection, so they see
						// the rows already written inside this transaction. A url repeated in the
						// list is therefore inserted once and updated after that.
						DownloadTask oldDm = queryTaskByUrl(dm.url);
						if (oldDm != null && dm != null) {
							// 之前不存在则插入，否则更新
							if (oldDm.url.equals(dm.url)) {
								// updateTask catches and logs its own exceptions. A failed update
								// therefore does not stop the loop or prevent the commit.
								isSuccess = updateTask(dm);
							} else {
								long flag = database.insert(DATABASE_TABLE, null,
										dm.toContentValues());
								if (flag != -1) {
									isSuccess = true;
								} else {
									isSuccess = false;
								}
							}
						} else {
							long flag = database.insert(DATABASE_TABLE, null,
									dm.toContentValues());
							if (flag != -1) {
								isSuccess = true;
							} else {
								isSuccess = false;
							}
						}
					}
					// Reached only when no exception escaped the loop. A null task or a failed
					// insert that throws skips this, and endTransaction then rolls back every task
					// in the batch.
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			} catch (Exception e) {
				// The message reuses the single-task label, so a logged failure does not by itself
				// show whether the batch method or the single method failed.
				Log.e(TAG, "addOrUpdateDownLoadTask " + e.getMessage());
			}
		}
		return isSuccess;
	}

}
