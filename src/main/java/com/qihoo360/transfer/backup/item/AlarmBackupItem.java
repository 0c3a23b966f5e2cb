/*
 * Implements the transfer-task contract for the "Alarm" category with fixed answers only: run and
 * prepareFor return without doing anything, verify always reports false, prepare returns null, and
 * every count and size query returns zero. The constructor still reads a label from the
 * application resources, so the application instance must exist before this item is built.
 */
package com.qihoo360.transfer.backup.item;

import android.content.Context;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.send.TransferObserver;
import com.qihoo360.transfer.send.TransferTask;

import java.io.File;
import java.util.ArrayList;

public class AlarmBackupItem implements TransferTask {

    private int restoredCount = 0;
    private String label = "";
    private Context context = TransferApplication.getInstance();

    public AlarmBackupItem() {
        label = context.getResources().getString(2131231196);
    }

    @Override
    public String getKey() {
        return "Alarm";
    }

    @Override
    public String prepare(String value, String preKey, Object anchor, TransferObserver callback) {
        return null;
    }

    @Override
    public void run(TransferObserver callback) {

    }

    @Override
    public boolean verify(ArrayList<File> data, TransferObserver callback) {
        return false;
    }

    @Override
    public float getWeight() {
        // The weight 0.5 matches the value the ringtone, wallpaper and wifi items return.
        return 0.5f;
    }

    @Override
    public void prepareFor(TransferObserver callback) {

    }

    @Override
    public int getFileCount() {
        return 0;
    }

    @Override
    public long estimateSize(TransferObserver callback) {
        return 0;
    }

    @Override
    public long getTotalBytes() {
        return 0;
    }

    @Override
    public long getUsedBytes() {
        return 0;
    }
}
