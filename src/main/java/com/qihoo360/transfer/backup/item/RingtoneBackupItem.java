/*
 * Sends the device's ringtone files and, on the receiving side, installs received files as system
 * ringtones. run pulls the "ringtone" group from the business-card contact groups, filters it
 * through isRestorable and reports each kept path with its ringtone type to the observer. verify
 * later walks the received files, derives each file's type from its path, applies it through
 * MediaManager and counts successes in restoredCount. The file count comes from the same group
 * map, while the byte figures are the SendTally counts kept for "Ringtone".
 */
package com.qihoo360.transfer.backup.item;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.media.MediaManager;
import com.qihoo360.mobilesafe.businesscard.settings.entry.MediaEntry;
import com.qihoo360.mobilesafe.businesscard.settings.entry.RingtoneEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.send.TransferObserver;
import com.qihoo360.transfer.send.TransferTask;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingtoneBackupItem implements TransferTask {

    private int restoredCount = 0;
    private String label = "";
    private Context context = TransferApplication.getInstance();

    public RingtoneBackupItem() {
        label = context.getResources().getString(2131231198);
    }

    /**
     * An entry qualifies only when it is a RingtoneEntry with a non-empty path that still exists
     * as a file on disk; null entries and other MediaEntry subtypes are rejected.
     */
    private boolean isRestorable(MediaEntry entry){
        if (entry != null && !TextUtils.isEmpty(entry.getPath())) {
            if (entry instanceof RingtoneEntry) {
                String uri = entry.getPath();
                if(new File(uri).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        return "Ringtone";
    }

    @Override
    public String prepare(String value, String preKey, Object anchor, TransferObserver callback) {
        return context != null ? context.getResources().getString(2131231273) : "";
    }

    @Override
    public void run(TransferObserver callback) {
        Map<String, List<MediaEntry>> maps = TransferFacade.getInstance().getBusinessCard().getContactGroups(context);
        List<MediaEntry> list = maps.get("ringtone");

        if (list != null && list.size() > 0) {
            for(MediaEntry entry : list) {
                if(isRestorable(entry)) {
                    if (callback != null) {
                        // The cast is guarded by isRestorable, which has already checked the type,
                        // and the ringtone type travels as the record's extra value.
                        callback.onRecord(entry.getPath(), "Ringtone", ((RingtoneEntry)entry).getRingtoneType());
                    }
                }
            }
        }
    }

    @Override
    public boolean verify(ArrayList<File> data, TransferObserver callback) {
        if (data == null || data.size() == 0) {
            return false;
        }

        // Reset on each call so the count covers only this batch.
        restoredCount = 0;
        int progress = 0;
        // Integer step, so progress undershoots: with 3 files it goes 33, 66, 99 before the
        // closing 100 below, and with more than 100 files the step is 0, so progress stays at 0
        // until then.
        int step = 100 / data.size();
        for(File file : data) {
            boolean isOk = false;
            int alarmType = TransferFileUtils.getRingtoneValue(file.getPath());
            try{
                if (Config.debugMode) {
                    Log.i("REC", "设置铃声>>>" + file.getPath() + ";type:" + alarmType);
                }
                // An exception while setting the ringtone leaves isOk false, so one bad file does
                // not stop the loop.
                isOk = MediaManager.setRingtone(context,alarmType,file.getPath());
                if (Config.debugMode) {
                    Log.i("REC", "设置结果：" + isOk);
                }
            }catch (Exception e) {
            }

            if(isOk) {
                restoredCount++;
            }

            if (callback != null) {
                progress += step;
                callback.onProgress(progress, label, this);
            }
        }

        if (callback != null) {
            callback.onProgress(100, label, this);
        }
        // Any non-empty batch returns true even if no ringtone could be set; the number that
        // succeeded is kept only in restoredCount.
        return true;
    }

    @Override
    public float getWeight() {
        return 0.5f;
    }

    @Override
    public void prepareFor(TransferObserver callback) {

    }

    @Override
    public int getFileCount() {
        Map<String, List<MediaEntry>> maps = TransferFacade.getInstance().getBusinessCard().getContactGroups(context);
        List<MediaEntry> list = maps.get("ringtone");
        return list == null ? 0 : list.size();
    }

    @Override
    public long estimateSize(TransferObserver callback) {
        return 0;
    }

    @Override
    public long getTotalBytes() {
        return SendTally.getInstance().countRecords("Ringtone");
    }

    @Override
    public long getUsedBytes() {
        return SendTally.getInstance().getCount("Ringtone");
    }
}
