/*
 * Loads the device's data sources in one pass on an AsyncTask worker thread. loadAllData walks a
 * fixed sequence of category steps, wraps each in LoadProgress.setLoading true and false so other
 * code can poll the active step, and reports each finished step through LoadCallback.onTypeLoaded.
 * Call logs and contacts are also written to cache-directory files whose byte lengths go to
 * SendDataCenter, and the settings results update TransferSettings. LoadProgress is reset before
 * and after the run, and onLoadFinished fires whether the run succeeds or throws.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.BusinessCardSource;
import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.ui.view.FileCategory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Two FileCategory types are in play: the imported ui.view enum keys the LoadProgress flags, while
 * the fully qualified util one is what callbacks receive.
 */
public class DataLoadTask extends AsyncTask<Void, Integer, Void> {

    private static String logTag = "Load_ing";

    private Context context;
    private BusinessCardSource cardService;
    private LoadCallback callback;

    /**
     * The business card source is looked up once here, so every step of a run uses the same
     * instance; the context serves both the data reads and the cache-directory lookup.
     */
    public DataLoadTask(Context context) {
        this.context = context;
        cardService = TransferFacade.getInstance().getBusinessCard();
    }

    /**
     * 设置加载的回调
     * 
     * @param callback 回调接口
     */
    public void setCallback(LoadCallback callback) {
        // With no callback set, the run still loads and exports data but reports nothing.
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... params) {
        // All work and every callback happen here on the background thread; onPostExecute only
        // receives null, so callbacks that touch views run off the main thread unless they post
        // back.
        loadAllData();
        return null;
    }

    /**
     * Load all data
     */
    private void loadAllData() {

        try {
            // Clears flags and counts left by an earlier run before the first step marks itself
            // loading.
            LoadProgress.reset();

            long startTime = System.currentTimeMillis();

            Context context = this.context;

            DownloadConfig.init();
            Log.d(logTag, "load task is read book");
            // The step flagged as Document calls getAppPackages. Each step's flag is cleared only
            // after its onTypeLoaded call, so a listener polling isLoading inside the callback
            // still sees that step as active.
            LoadProgress.setLoading(FileCategory.Document, true);
            cardService.getAppPackages(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.DOCUMENT);
            LoadProgress.setLoading(FileCategory.Document, false);

            Log.d(logTag, "load task is read audio");
            // 读取音频文件
            LoadProgress.setLoading(FileCategory.Audio, true);
            cardService.getBookmarks(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.AUDIO);
            LoadProgress.setLoading(FileCategory.Audio, false);

            Log.d(logTag, "load task is read video");
            // 读取视频文件
            LoadProgress.setLoading(FileCategory.Video, true);
            cardService.getMediaFiles(context, false);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.VIDEO);
            LoadProgress.setLoading(FileCategory.Video, false);

            Log.d(logTag, "load task is read image");
            // 读取图片
            LoadProgress.setLoading(FileCategory.Image, true);
            cardService.getAlbums(context);
            cardService.getCallLogRecords(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.IMAGE);
            LoadProgress.setLoading(FileCategory.Image, false);

            Log.d(logTag, "load task is read calllog");
            // 读取通信记录
            LoadProgress.setLoading(FileCategory.Calllog, true);
            // CALLLOG is reported before exportCallLogs runs, so at that moment SendDataCenter may
            // not yet hold the call-log size; CONTACT below has the same order.
            List<CallLogEntry> callLogs = cardService.getCallLogs(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.CALLLOG);
            exportCallLogs(callLogs);
            LoadProgress.setLoading(FileCategory.Calllog, false);

            Log.d(logTag, "load task is read contact");
            // 读取联系人
            LoadProgress.setLoading(FileCategory.Contact, true);
            List<VcardEntry> contacts = cardService.getContacts(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.CONTACT);

            // The checked album images go into the image send data during the contact step, before the
            // contacts are exported.
            List photos = cardService.getAlbums(context);
            SendDataCenter.getInstance().addImageData(photos);
            exportContacts(contacts);
            LoadProgress.setLoading(FileCategory.Contact, false);

            Log.d(logTag, "load task is read sms");
            // 读取短信
            LoadProgress.setLoading(FileCategory.Sms, true);
            cardService.exportSms(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.SMS);
            LoadProgress.setLoading(FileCategory.Sms, false);

            Log.d(logTag, "load task is read apk");
            // 读取应用程序
            LoadProgress.setLoading(FileCategory.App, true);
            cardService.getLargeFiles(context);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.APK);
            LoadProgress.setLoading(FileCategory.App, false);

            Log.d(logTag, "load task is read rington");
            // reloadRecords has no flag or report of its own; its time falls inside the step that
            // ends with OTHER.
            cardService.reloadRecords(context);
            // 读取设置
            Log.d(logTag, "load task is read other");
            Map settings = cardService.getContactGroups(context);
            applySettings(settings);
            notifyProgress(com.qihoo360.transfer.util.FileCategory.OTHER);
            TransferUtils.logDebug("360Trans", "******load data cost "
                    + (System.currentTimeMillis() - startTime) + " ms******");
            Log.d(logTag, "load task ok : ");
        } catch (Throwable ex) {
            // A throwable from any step ends the run here: later steps are skipped and never
            // reported, and the flag of the step that threw stays true until the reset below.
            Log.d(logTag, "load task exception : " + ex.getMessage());
        } finally {
            Log.e("Task", "***********mLoadedCallback  LoadEnd********");
            // Runs on success and on failure. The application's loadEnd flag is left alone: the
            // erase screen keeps it as its wipe-running guard.
            if (callback != null) {
                Log.e("Task", "***********mLoadedCallback != null   LoadEnd********");
                callback.onLoadFinished();
            }
            // 重置加载状态
            LoadProgress.reset();
        }
    }

    /**
     * 刷新进度
     * 
     * @param category 已加载的数据类型
     */
    private void notifyProgress(com.qihoo360.transfer.util.FileCategory category) {
        if (null != callback) {
            callback.onTypeLoaded(category);
        }
    }

    /**
     * 应用设置状态
     * 
     * @param settings 设置项
     */
    private void applySettings(Map settings) {
        // Each key is read as a List; a missing key or empty list leaves the current
        // TransferSettings value as it was. A null map or a non-List value throws into the catch
        // in loadAllData, leaving settingsLoading unchanged and OTHER unreported.
        List list = (List) settings.get("ringtone");
        if (list != null && list.size() > 0) {
            TransferSettings.getInstance().ringtoneAvailable = true;
        }
        list = (List) settings.get("wifi");
        if (list != null && list.size() > 0) {
            TransferSettings.getInstance().wifiMode = TransferSettings.getInstance().availableWifiState;
        }
        list = (List) settings.get("wallpaper");
        if (list != null && list.size() > 0) {
            TransferSettings.getInstance().noWallpaper = false;
        }
        // Set even when all three lists are empty.
        TransferSettings.getInstance().settingsLoading = false;
    }

    /**
     * Export call logs to file if needed
     * 
     * @return target file
     */
    private File exportCallLogs(List<CallLogEntry> callLogs) {
        // A null or empty list returns null and leaves any earlier calllogexport file in place;
        // otherwise the old file is deleted and rewritten.
        if (callLogs == null || callLogs.size() == 0) {
            return null;
        }
        File targetFile = new File(TransferUtils.getCacheDir(context), "calllogexport");
        if (targetFile.exists()) {
            targetFile.delete();
        }
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile, false);
            bufferedOutputStream = new BufferedOutputStream(outputStream);

            for (CallLogEntry log : callLogs) {
                String calllogData = log.toText();
                if (!TextUtils.isEmpty(calllogData)) {
                    // Empty texts are skipped. Flushing after each write puts the bytes in the
                    // file, so length() below, read before close, counts them all; for example,
                    // entries encoding to 120 and 80 bytes plus one empty entry record a size of
                    // 200.
                    bufferedOutputStream.write(calllogData.toString().getBytes(Config.charset));
                    bufferedOutputStream.flush();
                }
            }
            SendDataCenter.getInstance().setCategorySize(com.qihoo360.transfer.util.FileCategory.CALLLOG, targetFile.length());

        } catch (Throwable th) {
            // 导出失败时删除不完整的文件
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return targetFile;
    }

    /**
     * Export contact to file if needed
     * 
     * @return target file
     */
    private File exportContacts(List<VcardEntry> contactItems) {
        // Same contract as exportCallLogs, applied to the contactexport file.
        if (contactItems == null || contactItems.size() == 0) {
            return null;
        }
        File targetFile = new File(TransferUtils.getCacheDir(context), "contactexport");
        if (targetFile.exists()) {
            targetFile.delete();
        }
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        try {
            
            outputStream = new FileOutputStream(targetFile, false);

            bufferedOutputStream = new BufferedOutputStream(outputStream);
            for (VcardEntry contactItem : contactItems) {
                // Every entry is marked checked, including those whose vCard text is empty and is
                // skipped.
                contactItem.setChecked(true);
                String vCard = contactItem.toVCard();
                if (!TextUtils.isEmpty(vCard)) {
                    bufferedOutputStream.write(vCard.toString().getBytes(Config.charset));
                    bufferedOutputStream.flush();
                }
            }
            SendDataCenter.getInstance().setCategorySize(com.qihoo360.transfer.util.FileCategory.CONTACT, targetFile.length());
        } catch (Throwable th) {
            // 导出失败时删除不完整的文件
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return targetFile;
    }
}
