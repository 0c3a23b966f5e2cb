/*
 * Converts rows from ChangeDao into DownloadItem lists and JSON, and writes DownloadItem state and
 * app statistics back to it. Download and app rows arrive as ContentValues and are mapped field by
 * field onto DownloadItem, and the resulting lists are sorted with AppOrderComparator; downloads
 * are written back under the same column names. Type names are turned into ids through
 * PageTypeMapper before statistics or visit records are stored. Changes that affect the UI are
 * reported through the ChangeCallback given at construction. getInstance keeps one shared manager,
 * created by the first call that has a usable callback.
 */
package com.qihoo360.transfer.change.cache;

import android.content.ContentValues;
import android.content.Context;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.ChangeUtils;
import com.qihoo360.transfer.change.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDataManager {
    /**
     * Shared manager, set by the first successful getInstance call; nothing here resets it.
     */
    public static ChangeDataManager instance;
    private ChangeCallback callback;
    private ChangeDao database;
    private PageTypeMapper typeMapper;

    /**
     * Reads the Context from the callback at once, so the callback must be non-null; getInstance
     * also requires a non-null Context before calling this.
     */
    public ChangeDataManager(ChangeCallback changeCallback) {
        callback = changeCallback;
        Context context = changeCallback.getContext();
        database = new ChangeDao(context);
        typeMapper = new PageTypeMapper(context);
    }

    /**
     * Returns null when the callback or its Context is null. Otherwise the first call creates the
     * manager, and every later call returns that same one, keeping the first callback even when a
     * different one is passed.
     */
    public static ChangeDataManager getInstance(ChangeCallback changeCallback) {
        ChangeDataManager manager = null;
        if (changeCallback != null && changeCallback.getContext() != null) {
            if (instance == null)
                instance = new ChangeDataManager(changeCallback);
            manager = instance;
        }
        return manager;
    }

    /**
     * Keys the delete on iconUrl, the field that carries the down_app_package column.
     */
    private void removeDownloadRecord(DownloadItem downloadItem) {
        database.deleteDownloadByPackage(downloadItem.iconUrl);
    }

    private boolean hasDownloadRecord(DownloadItem downloadItem) {
        return database.hasDownloadWithPackage(downloadItem.iconUrl);
    }

    /**
     * Returns null, not an empty list, when the download query gives nothing. Each row is copied
     * column by column into a new DownloadItem, using the same names saveDownloadTask writes, so a
     * saved item reads back with the same fields; the stored date lands in description. Integer
     * and long columns are unboxed into primitive fields, so a row missing one of them throws
     * NullPointerException.
     */
    public ArrayList getAppsByPage(int id) {
        ArrayList downloadItems = null;
        ArrayList downloadList = database.getDownloads(id);
        if (downloadList != null && downloadList.size() != 0) {
            downloadItems = new ArrayList();
            int size = downloadList.size();
            for (int i = 0; i < size; i++) {
                DownloadItem item = new DownloadItem();
                ContentValues values = (ContentValues) downloadList.get(i);
                item.sourceType = values.getAsInteger("download_pag_no");
                item.itemId = values.getAsInteger("down_app_id");
                item.versionName = values.getAsString("down_app_name");
                item.originalUrl = values.getAsString("down_icon_url");
                item.url = values.getAsString("down_app_url");
                item.iconUrl = values.getAsString("down_app_package");
                item.name = values.getAsString("down_app_note");
                item.totalSize = values.getAsLong("down_app_size");
                item.retryCount = values.getAsInteger("down_app_index");
                item.downloadedBytes = values.getAsLong("down_app_current");
                item.state = values.getAsInteger("down_operation");
                item.stage = values.getAsInteger("down_state");
                item.choice = values.getAsInteger("down_net");
                item.attempts = values.getAsInteger("down_error_count");
                item.filePath = values.getAsString("down_file_path");
                item.description = values.getAsString("date");
                downloadItems.add(item);
            }
            // Sorted by AppOrderComparator, so the stored order of the rows does not decide the
            // returned order.
            Collections.sort(downloadItems, sorter);
        }
        return downloadItems;
    }

    /**
     * Builds {"page": [...]} with one object per page row. Returns null both when there are no
     * rows and when any put throws JSONException, so callers cannot tell the two cases apart.
     */
    public JSONObject getPageJson() {
        JSONObject pageJson = null;
        ArrayList pageRecords = database.getPageList();
        if (pageRecords != null && pageRecords.size() > 0) {
            try {
               int size = pageRecords.size();
                pageJson = new JSONObject();
                JSONArray pageArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    JSONObject page = new JSONObject();
                    ContentValues contentValues = (ContentValues) pageRecords.get(i);
                    page.put("page_no", contentValues.getAsInteger("page_no"));
                    page.put("page_name", contentValues.getAsString("page_name"));
                    page.put("page_count", contentValues.getAsInteger("page_count"));
                    page.put("page_remain", contentValues.getAsLong("page_remain"));
                    page.put("date", contentValues.getAsString("date"));
                    pageArray.put(page);
                }
                pageJson.put("page", pageArray);
            } catch (JSONException e) {
                pageJson = null;
            }
        }
        return pageJson;
    }

    /**
     * Writes only when a download row with this app id exists; otherwise the call does nothing.
     * The percent is passed to setDownloadState.
     */
    public void updatePageRemain(int packageId, int percent) {
        if (database.hasDownloadAppId(packageId))
            database.setDownloadState(packageId, percent);
    }

    /**
     * Does nothing for null. The stage check comes first: an item at stage 30 has its state forced
     * to 0 and is saved, even if its state was 3. Otherwise, state 3 deletes the row by package
     * and returns without writing. Example: stage 30 with state 3 is stored with state 0, while
     * stage 10 with state 3 is deleted.
     */
    public void saveDownloadTask(DownloadItem downloadItem) {
        if (downloadItem != null) {
            if (downloadItem.stage == 30)
                downloadItem.state = 0;
            else if (downloadItem.state == 3) {
                database.deleteDownloadByPackage(downloadItem.iconUrl);
                return;
            }
            // These column names must match the ones getAppsByPage reads, or the fields will not
            // round-trip.
            ContentValues values = new ContentValues();
            values.put("download_pag_no", Integer.valueOf(downloadItem.sourceType));
            values.put("down_app_id", Integer.valueOf(downloadItem.itemId));
            values.put("down_app_name", downloadItem.versionName);
            values.put("down_icon_url", downloadItem.originalUrl);
            values.put("down_app_url", downloadItem.url);
            values.put("down_app_package", downloadItem.iconUrl);
            values.put("down_app_note", downloadItem.name);
            values.put("down_app_size", Long.valueOf(downloadItem.totalSize));
            values.put("down_app_index", Integer.valueOf(downloadItem.retryCount));
            values.put("down_app_current", Long.valueOf(downloadItem.downloadedBytes));
            values.put("down_operation", Integer.valueOf(downloadItem.state));
            values.put("down_state", Integer.valueOf(downloadItem.stage));
            values.put("down_net", Integer.valueOf(downloadItem.choice));
            values.put("down_error_count", Integer.valueOf(downloadItem.attempts));
            values.put("down_file_path", downloadItem.filePath);
            values.put("date", database.getDate());
            // Stored through updateDownload keyed by itemId, unlike updateDownloadTask, which
            // deletes by package and then calls replaceDownload.
            database.updateDownload(downloadItem.itemId, values);
        }
    }

    /**
     * Field initializers run before the constructor body, so the comparator exists before any list
     * can be sorted; AppOrderComparator keeps this manager as owner, but compareApps does not read
     * it.
     */
    private Comparator sorter = new AppOrderComparator(this);



    /**
     * Maps the string with PageTypeMapper, which only knows the two tag names, and passes the id
     * on without checking for -1. The third argument picks the statistic: 2 here, 3 in
     * recordDownload, 4 in recordComplete and 5 in recordCancel.
     */
    public void recordClick(String packageName, int count) {
        int id = typeMapper.getTypeId(packageName);
        database.updateAppStatistics(id, count, 2);
    }

    /**
     * Returns true only when json parses, its data array is non-empty and every element is read
     * without JSONException. Null or empty input returns false. Rows are inserted one at a time,
     * so an element missing a key stops the loop after the earlier elements were already stored,
     * and false is returned.
     */
    public boolean importAppList(String json) {
        boolean loaded = false;
        if (json != null && !json.equals(""))
            try {
                JSONArray apps = new JSONObject(json).getJSONArray("data");
                int size = apps.length();
                Log.d("ChangeDataInterface", "receive data.leng = " + size);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ContentValues values = new ContentValues();
                        JSONObject app = (JSONObject) apps.get(i);
                        app.getInt("fileId");
                        values.put("app_id", Integer.valueOf(app.getInt("fileId")));
                        values.put("app_name", app.getString("fileName"));
                        values.put("image_url", app.getString("fileImagePath"));
                        values.put("down_url", app.getString("filePath"));
                        values.put("app_note", app.getString("fileIntroduction"));
                        // app_index records the element's position in the data array; it is later
                        // read into retryCount and used as the last sort key.
                        values.put("app_index", Integer.valueOf(i));
                        values.put("app_size", Long.valueOf(app.getLong("fileSize")));
                        values.put("app_tag_name", app.getString("fileTypeName"));
                        // fileType is written to both app_tag and app_tag_index, so imported rows
                        // have equal errorCode and priority once getAppsByType reads them back;
                        // that value is what the comparator's errorCode test then orders by.
                        values.put("app_tag", Integer.valueOf(app.getInt("fileType")));
                        values.put("app_tag_index", Integer.valueOf(app.getInt("fileType")));
                        values.put("app_packname", app.getString("filePackageName"));
                        values.put("app_page_no", Integer.valueOf(app.getInt("templetId")));
                        // Every counter starts at 0; the record methods later change them through
                        // updateAppStatistics.
                        values.put("app_click_count", Integer.valueOf(0));
                        values.put("app_down_count", Integer.valueOf(0));
                        values.put("app_down_complete_count", Integer.valueOf(0));
                        values.put("app_cancal_count", Integer.valueOf(0));
                        values.put("app_install_count", Integer.valueOf(0));
                        values.put("app_define_down", Integer.valueOf(0));
                        values.put("date", database.getDate());
                        database.insertAppIfAbsent(values);
                    }
                    loaded = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return loaded;
    }

    public String getTypeName(int id) {
        return typeMapper.getTypeName(id);
    }

    /**
     * Returns null when the name maps to -1 or the type has no apps. Each app row becomes a
     * DownloadItem whose sourceType is the type id, so all items from one call share a sourceType
     * and the comparator's first key never separates them.
     */
    public ArrayList getAppsByType(String typeName) {
        ArrayList downloadItems = null;
        int id = typeMapper.getTypeId(typeName);
        if (id != -1) {
            ArrayList apps = database.getAppsByPage(id);
            if (apps != null && apps.size() > 0) {
                downloadItems = new ArrayList();
                int size = apps.size();
                for (int i = 0; i < size; i++) {
                    DownloadItem downloadItem = new DownloadItem();
                    ContentValues app = (ContentValues) apps.get(i);
                    downloadItem.sourceType = id;
                    downloadItem.itemId = app.getAsInteger("app_id");
                    downloadItem.versionName = app.getAsString("app_name");
                    downloadItem.iconUrl = app.getAsString("app_packname");
                    downloadItem.originalUrl = app.getAsString("image_url");
                    downloadItem.url = app.getAsString("down_url");
                    downloadItem.name = app.getAsString("app_note");
                    downloadItem.retryCount = app.getAsInteger("app_index");
                    downloadItem.totalSize = app.getAsLong("app_size");
                    downloadItem.errorCode = app.getAsInteger("app_tag");
                    downloadItem.signature = app.getAsString("app_tag_name");
                    downloadItem.priority = app.getAsInteger("app_tag_index");
                    // removed is true only for the value 1; any other value, including the 0
                    // written at import, gives false.
                    downloadItem.removed = app.getAsInteger("app_define_down") == 1;
                    // filePath is built from the text after the last slash of url: for
                    // .../files/x.apk the name is x.apk. A url with no slash gives index -1, so
                    // the whole url is used; a null url throws.
                    int slashIndex = downloadItem.url.lastIndexOf("/");
                    String fileName = downloadItem.url.substring(slashIndex + 1);
                    downloadItem.filePath = new File(ChangeUtils.getDownloadAppPath(fileName)).getPath();
                    downloadItems.add(downloadItem);
                }
                Collections.sort(downloadItems, sorter);
            }
        }
        return downloadItems;
    }


    /**
     * Builds {"app": [...]} from the statistics rows; returns null when there are none or a
     * JSONException occurs.
     */
    public JSONObject getAppStatsJson() {
        JSONObject statsJson = null;
        ArrayList appStats = database.getAppStatistics();
        if (appStats != null && appStats.size() > 0) {
            try {
                int size = appStats.size();
                statsJson = new JSONObject();
                JSONArray apps = new JSONArray();
                for (int i = 0; i < size; i++) {
                    JSONObject stat = new JSONObject();
                    ContentValues contentValues = (ContentValues) appStats.get(i);
                    stat.put("app_id", contentValues.getAsInteger("app_id"));
                    stat.put("app_page_no", contentValues.getAsInteger("app_page_no"));
                    stat.put("app_click_count", contentValues.getAsInteger("app_click_count"));
                    stat.put("app_down_count", contentValues.getAsInteger("app_down_count"));
                    stat.put("app_down_complete_count", contentValues.getAsInteger("app_down_complete_count"));
                    stat.put("app_cancal_count", contentValues.getAsInteger("app_cancal_count"));
                    stat.put("app_install_count", contentValues.getAsInteger("app_install_count"));
                    stat.put("date", contentValues.getAsString("date"));
                    apps.put(stat);
                }
                statsJson.put("app", apps);
            } catch (JSONException e) {
                statsJson = null;
            }
        }
        return statsJson;
    }

    /**
     * Acts only when a download row with this id exists. The value goes to setDownloadNetwork, and
     * then the same id is passed to onPageSelected.
     */
    public void setAppOperation(int packageId, int operation) {
        if (database.hasDownloadAppId(packageId)) {
            database.setDownloadNetwork(packageId, operation);
            callback.onPageSelected(packageId);
        }
    }



    /**
     * Unlike saveDownloadTask, no stage or state is special-cased: any existing row for the
     * package is removed first, the item is written with replaceDownload, and onAppUpdated always
     * fires.
     */
    public void updateDownloadTask(DownloadItem downloadItem) {
        if (downloadItem != null) {
            if (hasDownloadRecord(downloadItem))
                removeDownloadRecord(downloadItem);
            ContentValues values = new ContentValues();
            values.put("download_pag_no", Integer.valueOf(downloadItem.sourceType));
            values.put("down_app_id", Integer.valueOf(downloadItem.itemId));
            values.put("down_app_name", downloadItem.versionName);
            values.put("down_icon_url", downloadItem.originalUrl);
            values.put("down_app_url", downloadItem.url);
            values.put("down_app_package", downloadItem.iconUrl);
            values.put("down_app_note", downloadItem.name);
            values.put("down_app_size", Long.valueOf(downloadItem.totalSize));
            values.put("down_app_index", Integer.valueOf(downloadItem.retryCount));
            values.put("down_app_current", Long.valueOf(downloadItem.downloadedBytes));
            values.put("down_operation", Integer.valueOf(downloadItem.state));
            values.put("down_state", Integer.valueOf(downloadItem.stage));
            values.put("down_net", Integer.valueOf(downloadItem.choice));
            values.put("down_error_count", Integer.valueOf(downloadItem.attempts));
            values.put("down_file_path", downloadItem.filePath);
            values.put("date", database.getDate());
            database.replaceDownload(downloadItem.itemId, values);
            callback.onAppUpdated(downloadItem);
        }
    }


    public void recordDownload(String packageName, int count) {
        int id = typeMapper.getTypeId(packageName);
        database.updateAppStatistics(id, count, 3);
    }

    public int getDownloadCount() {
        return database.getMaxDownloadAppId();
    }


    /**
     * A missing row reads as 3, the same state saveDownloadTask treats as a deletion, so callers
     * see an absent download and a removed one alike.
     */
    public int getOperation(int packageId) {
        ContentValues download = database.getDownloadByAppId(packageId);
        if (download == null)
            return 3;
        return download.getAsInteger("down_operation");
    }

    /**
     * Saves first, which deletes the row for state 3, then notifies. State 3 calls onAppRemoved
     * and state 2 calls onAppPaused; a stage 30 item has already had its state reset to 0 by
     * saveDownloadTask, so it gets neither callback. Because state is read after the save, a null
     * item throws here.
     */
    public void handleOperation(DownloadItem downloadItem) {
        saveDownloadTask(downloadItem);
        if (downloadItem.state == 3)
            callback.onAppRemoved(downloadItem);
        else if (downloadItem.state == 2)
            callback.onAppPaused(downloadItem);
    }







    /**
     * Skips names that map to -1; the true flag separates this from markAppRestored, which records
     * the same visit with false.
     */
    public void markAppDeleted(String packageName) {
        int id = typeMapper.getTypeId(packageName);
        if (id != -1)
            database.recordPageVisit(id, packageName, true);
    }

    public void recordCancel(String packageName, int count) {
        int id = typeMapper.getTypeId(packageName);
        database.updateAppStatistics(id, count, 5);
    }

    public int getTypeId(String packageName) {
        return typeMapper.getTypeId(packageName);
    }

    /**
     * Returns -1 when no download row has this id; otherwise returns the stored down_net value.
     */
    public int getNetType(int appId) {
        ContentValues localDownloadResult = database.getDownloadByAppId(appId);
        if (localDownloadResult == null)
            return -1;
        return localDownloadResult.getAsInteger("down_net");
    }

    /**
     * Delegates to deleteTempDownloads, which decides which rows are removed.
     */
    public void clearDownloads() {
        database.deleteTempDownloads();
    }

    public void markAppRestored(String packageName) {
        int id = typeMapper.getTypeId(packageName);
        if (id != -1)
            database.recordPageVisit(id, packageName, false);
    }

    public void recordComplete(String packageName, int count) {
        int id = typeMapper.getTypeId(packageName);
        database.updateAppStatistics(id, count, 4);
    }
}
