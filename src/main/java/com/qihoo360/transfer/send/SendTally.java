/*
 * A singleton that keeps the named transfer tasks for settings-like data and the file records they
 * produce. submitAll runs each registered task with this object as its observer. The tasks report
 * files through onRecord into pendingRecords, which are turned into checked SendFileItems,
 * totalled, and published under the OTHER category. Separately, the record methods store files per
 * category, and countCompleted checks them against each category's cached handler. It also keeps
 * integer counts and sizes per key and relays task progress to the session's progress callback;
 * clear resets all of this state.
 */
package com.qihoo360.transfer.send;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SendTally implements TallyMarker, TransferObserver {
    /**
     * getInstance creates the instance lazily under a lock, but the other methods take no lock.
     */
    private static SendTally instance = null;

    /**
     * tasksByName and tasks always change together through register and unregister; tasks keeps
     * the run order.
     */
    private ConcurrentHashMap tasksByName = new ConcurrentHashMap();
    private ArrayList tasks = new ArrayList();
    /**
     * Records reported by tasks during submitAll, keyed by category; each submitAll empties it
     * before running the tasks.
     */
    private ArrayMap pendingRecords = new ArrayMap();
    /**
     * Records added through the record methods, keyed by category and read by getRecords and
     * countCompleted.
     */
    private ArrayMap categoryRecords = new ArrayMap();
    private ArrayMap counts = new ArrayMap();
    /**
     * Holds per task key the number of records that submitAll collected, not a byte total.
     */
    private ArrayMap sizes = new ArrayMap();
    /**
     * Supplies the progress callback and progress counters used by onProgress; while it is null,
     * progress reports are dropped.
     */
    private RecoverManager session = null;

    public static synchronized SendTally getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new SendTally();
            return instance;
        }
    }

    /**
     * A null input gives null; otherwise each record becomes a File built from its path.
     */
    private ArrayList toFiles(List records) {
        if (records == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();
            Iterator it = records.iterator();
            while (it.hasNext()) {
                SendRecord r = (SendRecord) it.next();
                result.add(new File(r.getFilePath()));
            }
            return result;
        }
    }

    /**
     * An empty or null name is ignored. Registering a name again replaces the old task, so the new
     * one moves to the end of the run order.
     */
    private void register(String name, TransferTask task) {
        if (!TextUtils.isEmpty(name)) {
            if (this.tasksByName.containsKey(name)) {
                TransferTask old = (TransferTask) this.tasksByName.remove(name);
                this.tasks.remove(old);
            }

            this.tasksByName.put(name, task);
            this.tasks.add(task);
        }
    }

    /**
     * Does nothing when records is null or both output lists are null; each record becomes one
     * checked item and, if asked, its SendItemInfo copy.
     */
    private void collectItems(String tag, List items, List infos, List records) {
        if (records != null && (items != null || infos != null)) {
            Iterator it = records.iterator();
            while (it.hasNext()) {
                SendRecord record = (SendRecord) it.next();
                SendFileItem item = SendFileItem.fromRecord(record, true);
                if (item != null) {
                    if (items != null) {
                        items.add(item);
                    }
                    if (infos != null) {
                        SendItemInfo info = item.toItemInfo();
                        infos.add(info);
                    }
                }
            }
        }
    }

    private long totalSize(List items) {
        long size = 0L;
        if (items != null) {
            Iterator it = items.iterator();

            while (it.hasNext()) {
                SelectableItem item = (SelectableItem) it.next();

                try {
                    // An item whose getSize throws counts as 0, and the sum goes on.
                    size += item.getSize();
                } catch (Exception ignored) {
                    ;
                }
            }
        }

        return size;
    }

    private void addRecord(String path, String tag, Object extra) {
        // A record with a null tag is dropped; each category's list is created on first use.
        if (tag != null) {
            List records;
            if (this.categoryRecords.containsKey(tag)) {
                records = (List) this.categoryRecords.get(tag);
            } else {
                records = new ArrayList();
                this.categoryRecords.put(tag, records);
            }

            SendRecord record = new SendRecord(path, tag, extra);
            records.add(record);
        }
    }

    private void unregister(String name) {
        if (!TextUtils.isEmpty(name) && this.tasksByName.containsKey(name)) {
            TransferTask old = (TransferTask) this.tasksByName.remove(name);
            this.tasks.remove(old);
        }
    }

    private TransferTask findTask(String name) {
        if (!TextUtils.isEmpty(name) && this.tasksByName.containsKey(name)) {
            TransferTask task = (TransferTask) this.tasksByName.get(name);
            return task;
        } else {
            return null;
        }
    }

    public TransferTask getTask(String name) {
        // Unlike findTask, there is no empty-name check, so a null name throws
        // NullPointerException from ConcurrentHashMap.
        if (this.tasksByName.containsKey(name)) {
            TransferTask task = (TransferTask) this.tasksByName.get(name);
            return task;
        } else {
            return null;
        }
    }

    public void addTask(TransferTask task) {
        this.register(task.getKey(), task);
    }

    public void setSession(RecoverManager session) {
        this.session = session;
    }

    public void putCount(String key, int val) {
        // Removing first has the same effect as a plain put: the key ends up mapped to val.
        if (this.counts.containsKey(key)) {
            this.counts.remove(key);
        }

        this.counts.put(key, val);
    }

    @Override
    public void onRecord(String filePath, String category, Object extra) {
        SendRecord record = new SendRecord(filePath, category, extra);
        List records;
        // Each call appends to the one list for its category; removing and putting back leaves a
        // single entry per category.
        if (this.pendingRecords.containsKey(category)) {
            records = (List) this.pendingRecords.remove(category);
        } else {
            records = new ArrayList();
        }

        records.add(record);
        this.pendingRecords.put(category, records);
    }

    public void removeTask(String name) {
        this.unregister(name);
    }

    public boolean submitAll() {
        ArrayList items = new ArrayList();
        ArrayList infos = new ArrayList();
        // Clearing first means that only reports from this run are collected.
        this.pendingRecords.clear();
        Iterator it = this.tasks.iterator();

        while (it.hasNext()) {
            TransferTask t = (TransferTask) it.next();
            String key = t.getKey();
            List records = null;
            // The wallpaper task only runs when the setting allows it
            if (TransferSettings.wallpaperEnabled || !"wallpaper".toLowerCase().equals(key.toLowerCase())) {
                t.run(this);

                // Only records filed under the task's own key are collected; reports under other
                // categories stay in pendingRecords unused.
                if (this.pendingRecords.containsKey(key)) {
                    records = (List) this.pendingRecords.get(key);
                }

                this.collectItems(key, items, infos, records);
                if (records != null) {
                    this.sizes.put(key, records.size());
                }
            }
        }

        // When no task reported files, nothing is published to SendDataCenter, but the category
        // list is still set, possibly empty.
        if (items.size() > 0) {
            long size = this.totalSize(items);
            SendDataCenter.getInstance().setCategorySize(FileCategory.OTHER, size);
            SendDataCenter.getInstance().addCategoryData(FileCategory.OTHER, items);
        }

        TransferFileUtils.setCategoryList(infos);
        // Returns false in every case.
        return false;
    }

    public int countCompleted() {
        int count = 0;
        boolean ok = true;

        for (Iterator it = this.categoryRecords.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            List records = (List) this.categoryRecords.get(key);
            ArrayList files = this.toFiles(records);
            TransferTask task = TransferFileUtils.getCachedHandler(key);
            // A category with no cached handler is skipped, so the result counts only categories
            // whose handler verified their files.
            if (task != null) {
                boolean verified = task.verify(files, this);
                ok &= verified;
                if (verified) {
                    ++count;
                }
            }
        }

        return count;
    }

    public boolean hasTask(String name) {
        return this.findTask(name) != null;
    }

    public int getTaskCount(String name) {
        TransferTask task = this.findTask(name);
        // Returns 0 when no task has that name.
        return task == null ? 0 : task.getFileCount();
    }

    /**
     * Sums the estimates of every registered task, including the wallpaper task whatever the
     * setting.
     */
    public long totalSize() {
        long size = 0L;
        Iterator it = this.tasks.iterator();

        while (it.hasNext()) {
            TransferTask t = (TransferTask) it.next();
            size += t.estimateSize(this);
        }

        return size;
    }

    /**
     * Calls prepareFor on each task in registration order, with this object as the observer.
     */
    public void prepareAll() {
        Iterator it = this.tasks.iterator();

        while (it.hasNext()) {
            TransferTask t = (TransferTask) it.next();
            t.prepareFor(this);
        }
    }

    public void recordFile(String path) {
        String category = TransferFileUtils.findCategoryByPath(path);
        // A path that maps to no category is not recorded.
        if (!TextUtils.isEmpty(category)) {
            File f = TransferFileUtils.getFileForPath(path);
            this.addRecord(f.getPath(), category, null);
        }

    }

    public void clear() {
        this.tasksByName.clear();
        this.tasks.clear();
        this.pendingRecords.clear();
        this.categoryRecords.clear();
        this.counts.clear();
        this.sizes.clear();
        this.session = null;
    }

    public void recordRingtone(String path) {
        // The sound came to the settings folder, not where its audio name alone would put it.
        File f = new File(TransferFileUtils.getSettingsFolder(), new File(path).getName());
        this.addRecord(f.getPath(), "Ringtone", null);
    }

    public void recordWallpaper(String path) {
        File f = TransferFileUtils.getFileForPath(path);
        this.addRecord(f.getPath(), "Wallpaper", null);
    }

    public void recordWifi(String path) {
        File f = TransferFileUtils.getFileForPath(path);
        this.addRecord(f.getPath(), "Wifi", null);
    }

    public List getRecords(String category) {
        // Returns null when nothing was ever recorded for that category.
        return this.categoryRecords != null ? (List) this.categoryRecords.get(category) : null;
    }

    public int countRecords(String category) {
        List records = this.getRecords(category);
        if (records != null) {
            int count = records.size();
            return count;
        } else {
            return 0;
        }
    }

    public int getSize(String category) {
        Integer s = (Integer) this.sizes.get(category);
        // Returns the record count from the last submitAll, or 0 for an unknown key.
        return s == null ? 0 : s.intValue();
    }

    public int getCount(String category) {
        Integer n = (Integer) this.counts.get(category);
        return n == null ? 0 : n.intValue();
    }

    @Override
    public void onProgress(long progress, String filePath, TransferTask task) {
        if (this.session != null) {
            ProgressCallback cb = this.session.getProgressCallback();
            if (cb != null) {
                float w = 1.0F;
                if (task != null) {
                    // The task's weight scales its share of the progress step; without a task, the
                    // weight is 1.
                    w = task.getWeight();
                }

                int completed = this.session.getProgressMax();
                float scale = w * this.session.getProgressStep();
                int base = this.session.getCurrentProgress();
                float value = scale * (float) progress;
                // The cast applies before the division. For example, weight 1, step 20, base 40
                // and progress 50 give 1000, then 10, so cur is 50.
                int cur = (int) value / 100 + base;
                // The session's maximum is passed first and the computed position second.
                cb.onProgress(completed, cur, FileCategory.OTHER, 0, 0, filePath);
                // At 100 percent, the new position becomes the base for the next task's reports.
                if (progress >= 100L) {
                    this.session.setCurrentProgress(cur);
                }

            }
        }
    }
}
