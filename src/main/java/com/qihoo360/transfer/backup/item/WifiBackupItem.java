/*
 * Sends the saved Wi-Fi configuration file and restores it on the receiving side, driving a timed
 * progress bar while it does so. verify stores the observer in listener, then posts a start
 * message to WifiMessageHandler on the main looper, which attaches WifiProgressListener to the
 * FileScanner tracker. That listener forwards each tick back to the observer with this item's
 * label. After the restore and a delay, a completion message finishes the tracker. The helper
 * classes read listener, label, progressListener and progressTracker directly, so those fields are
 * package-private.
 */
package com.qihoo360.transfer.backup.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.settings.WifiConfigStore;
import com.qihoo360.mobilesafe.businesscard.settings.entry.MediaEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendItemInfo;
import com.qihoo360.transfer.send.TransferObserver;
import com.qihoo360.transfer.send.TransferTask;
import com.qihoo360.transfer.util.FileScanner;
import com.qihoo360.transfer.util.ProgressListener;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiBackupItem implements TransferTask {

    private boolean recovered = false;
    private int retryCount = 0;
    TransferObserver listener;
    ProgressListener progressListener = new WifiProgressListener(this);
    String label = "";

    /**
     * These codes must match the cases in WifiMessageHandler: 0 starts progress and 1 finishes it.
     */
    private final int progressWhat = 0;
    private final int completeWhat = 1;
    FileScanner progressTracker = new FileScanner();
    /**
     * Bound to the main looper, so tracker calls run on that thread whichever thread calls verify.
     */
    private Handler handler = new WifiMessageHandler(this, Looper.getMainLooper());
    private Context context;

    public WifiBackupItem() {
        context = TransferApplication.getInstance();
        label = context.getResources().getString(2131231200);
    }

    @Override
    public String getKey() {
        return "Wifi";
    }

    @Override
    public String prepare(String value, String preKey, Object anchor, TransferObserver callback) {
        return context != null ? context.getResources().getString(2131231277) : "";
    }

    @Override
    public void run(TransferObserver callback) {
        File file = TransferFileUtils.getWifiConfFile();
        if (file != null && file.exists()) {
            // The callback is used without a null check here, so callers must pass one whenever
            // the config file exists; the current group count goes along as the extra and
            // getTotalBytes reads it back.
            callback.onRecord(file.getPath(), getKey(), String.valueOf(getFileCount()));
        } else {
            if (Config.debugMode) {
                Log.e("REC", "wifi临时文件有错误");
            }
        }
    }

    private void sendProgress(long allSize, int allCount) {
        Message message = new Message();
        // The long is autoboxed to Long, which the handler unboxes with a cast.
        message.obj = allSize;
        message.arg1 = allCount;
        message.what = progressWhat;
        handler.sendMessage(message);
    }

    private void sendComplete(long allSize) {
        Message message = new Message();
        message.obj = allSize;
        message.what = completeWhat;
        handler.sendMessage(message);
    }

    @Override
    public boolean verify(ArrayList<File> data, TransferObserver callback) {
        listener = callback;
        // The fixed figures 2000 and 100 go in as size and count, not the real size of the data.
        sendProgress(2000, 100);
        long startTime = System.currentTimeMillis();
        recovered = recoverWifiFiles(data, callback);
        if (Config.debugMode) {
            Log.i("REC", "OnRecoverWifi=>" + recovered);
        }
        long endTime = System.currentTimeMillis();
        // the restore step takes at least two seconds
        if ((endTime - startTime) < 2 * 1000) {
            try {
                // Sleeps a full two seconds rather than the remainder, so a restore that took 500
                // ms finishes after about 2.5 s.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {

            }
        }
        sendComplete(0);
        return recovered;
    }

    private boolean recoverWifiFiles(ArrayList<File> data, TransferObserver callback) {
        if (data == null || data.size() == 0) {
            return false;
        }
        // Only the first file is restored, and the result is true once restore returns.
        File file = data.get(0);
        Log.d("WifiTransferItem","recoverWifi " + file.getPath());
        WifiConfigStore.restore(file.getPath());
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
        Map<String, List<MediaEntry>> maps = TransferFacade.getInstance().getBusinessCard().getContactGroups(TransferApplication.getInstance().getApplicationContext());
        List<MediaEntry> data = maps.get("wifi");
        return data != null ? data.size() : 0;
    }

    @Override
    public long estimateSize(TransferObserver callback) {
        return 0;
    }

    @Override
    public long getTotalBytes() {
        // Before a successful verify this is 0; afterwards it parses the extra of the first "Wifi"
        // item, which is the count written by run, and falls back to 0 if that is not a number.
        if (recovered) {
            ArrayList<SendItemInfo> datas = TransferFileUtils.findItemsByCategory("Wifi");
            if (datas != null && datas.size() > 0) {
                String countString = datas.get(0).extra;
                try {
                    return Long.parseLong(countString);
                } catch (NumberFormatException e) {
                }
            }
        }
        return 0;
    }

    @Override
    public long getUsedBytes() {
        return getFileCount();
    }
}
