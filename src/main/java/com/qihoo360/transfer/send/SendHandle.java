/*
 * Builds the file queue for one send session and pushes it to the peer in batches. addFiles turns
 * selected items into NioFileInfo entries: call logs and contacts are exported into one cache file
 * each, SMS uses an existing cache zip, and other categories go through createSendInfo and
 * collectFile. sendPendingFiles serializes each batch to size the transport limit, hands the batch
 * to the TransferApi with a SendFileListener bound to this handle, and calls finishSend once the
 * queue is empty. A static per-category map of unsent paths from ResendDatabase is filled by reset
 * and read by getCachedList and hasCachedFiles.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.util.NioMessageUtil;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;
import com.qihoo360.mobilesafe.businesscard.media.AudioFile;
import com.qihoo360.mobilesafe.businesscard.media.BookItem;
import com.qihoo360.mobilesafe.businesscard.media.ImageFile;
import com.qihoo360.mobilesafe.businesscard.media.VideoItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.FileTransferListener;
import com.qihoo360.transfer.callback.PrepareListener;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FilePair;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance owns a ResendDatabase that the constructor opens and finishSend closes, while the
 * cache fields are static and shared by all instances.
 */
public class SendHandle {
    //文件夹名称
    private final static String PICTURE_DIR = "360Transfer" + File.separator + "Picture";
    //文件队列
    private ArrayList pendingFiles = new ArrayList();
    /**
     * Set true by loadCache once every category is loaded; reset clears it just before reloading.
     */
    private static boolean initialized = false;
    /**
     * Maps each category to its unsent-path list from ResendDatabase; it is null before the first
     * reset and after clearCache drops a non-empty map.
     */
    private static ArrayMap cachedFileLists;
    /**
     * Overwritten from SendDataCenter at the start of every sendPendingFiles call.
     */
    long totalSize = 0;
    private TransferApi sender;
    SendCallback2 callback;
    private Context context;
    /**
     * Extra 102400 bytes added on top of each batch's serialized size when the transport limit is
     * set.
     */
    private final int CHUNK_SIZE = 1024 * 100;
    long sentSize = 0;
    /**
     * Opened by the constructor and closed by finishSend; sendPendingFiles writes APK status
     * through it between those two points.
     */
    ResendDatabase sendManager;
    /**
     * Bound to this handle and reused for every batch passed to sendFileList.
     */
    private FileTransferListener sendListener = new SendFileListener(this);

    /**
     * Takes the TransferApi from TransferFactory and opens the resend database, which stays open
     * until finishSend.
     */
    public SendHandle(Context context) {
        this.context = context;
        sender = TransferFactory.getInstance().getTransferApi(context);
        sendManager = ResendDatabase.getInstance(this.context);
        sendManager.open();
    }

    /**
     * Reads the source path by casting the item to the class its category implies, so an item of
     * another class throws ClassCastException. For OTHER it also prepares the TransferTask that
     * SendTally holds under the item's tag, when one exists. Categories not listed here, such as
     * CONTACT, reach buildPathPairForCategory with a null path.
     */
    private FilePair createSendInfo(FileCategory category, SelectableItem item) {
        String filePath = null;
        if (category == FileCategory.APK) {
            filePath = ((AppInfo) item).path;
        } else if (category == FileCategory.IMAGE) {
            filePath = ((ImageFile) item).path;
        } else if (category == FileCategory.VIDEO) {
            filePath = ((VideoItem) item).path;
        } else if (category == FileCategory.AUDIO) {
            filePath = ((AudioFile) item).getPath();
        } else if (category == FileCategory.DOCUMENT) {
            filePath = ((BookItem) item).getPath();
        } else if (category == FileCategory.OTHER) {
            SendFileItem sendFileItem = (SendFileItem) item;
            filePath = sendFileItem.getPath();
            String tag = sendFileItem.getTag();
            TransferTask task = SendTally.getInstance().getTask(tag);
            if (task != null) {
                task.prepare(filePath, tag, sendFileItem.getExtra(), null);
            }
        } else if (category == FileCategory.UNKNOWN) {
            filePath = ((SendFileItem) item).getPath();
        }
        return TransferFileUtils.buildPathPairForCategory(filePath, category, context);
    }


    /**
     * Returns the fixed mmssmsexport.zip in the cache directory without writing it, so the file is
     * expected to exist already; a missing file is only logged and its path is still returned.
     */
    private File createSmsFile(List list) {
        File file = new File(TransferUtils.getCacheDir(context), "mmssmsexport" + ".zip");
        if (!file.exists()) {
            Log.e("Send", "[error][genSMSFile]---SMS文件不存在");
        }
        return file;
    }

    //获取分类的缓存列表
    public static List getCachedList(FileCategory category) {
        // Returns null before reset has loaded the cache, after clearCache, or when the category
        // has no entry.
        return cachedFileLists == null ? null: (List) cachedFileLists.get(category);
    }

    //将单个条目转换为发送信息并加入列表
    private void collectFile(SelectableItem selectableItem, FileCategory category, List list) {
        // A null list replaces pendingFiles with a fresh empty queue, dropping anything already
        // queued, and the item is collected there.
        if (list == null) {
            pendingFiles = new ArrayList();
            list = pendingFiles;
        }
        FilePair pair = createSendInfo(category, selectableItem);
        if (pair != null) {
            if (category == FileCategory.APK) {
                AppInfo appInfo = (AppInfo) selectableItem;
                if (Config.debugMode) {
                    Log.i("Send", "应用发送地址：" + pair.targetPath );
                }
                // Example: target 360Transfer/App/Foo.apk for package com.a.b becomes
                // 360Transfer/App/com.a.b.apk; with no parent directory it becomes a separator
                // followed by com.a.b.apk.
                if (!pair.targetPath.contains(appInfo.packageName)) {
                    File file = new File(pair.targetPath);
                    //重写拼接->“/com.***.***.apk"
                    pair.targetPath = (file.getParent() == null ? "" : file.getParent()) + File.separator + appInfo.packageName + ".apk";
                    if (Config.debugMode) { //debug调用
                        Log.d("Send", "内置应用不以包名命名APK：修改后接收地址-》"+pair.targetPath );
                    }
                }
            }
        }

        if (pair != null) {
            File file2 = new File(pair.sourcePath);
            // Missing, directory or empty sources are logged and never enter the queue; images are
            // built with buildSendInfoWithTime, other categories with buildSendInfo.
            if (isFileValid(file2)) {
                if (FileCategory.IMAGE == category) {
                    list.add(TransferFileUtils.buildSendInfoWithTime(pair));
                } else {
                    list.add(TransferFileUtils.buildSendInfo(pair));
                }
            } else {
                Log.e("Send", "********有一个无效文件：" + file2.getPath());
            }
        }

        // While the network is connected, an APK item with a zpkPath also queues that file,
        // without the isFileValid check and whether or not the APK itself was queued.
        if (category == FileCategory.APK) {
            if (NetworkUtils.isConnected()) {
                AppInfo appInfo = (AppInfo) selectableItem;
                if (Config.debugMode) {
                    Log.i("Send", "：：：：加入zpk路径》" + appInfo.zpkPath );
                }
                if (appInfo.zpkPath != null) {
                    File file = new File(appInfo.zpkPath);
                    FilePair filePair = TransferFileUtils.buildPathPair(file, true);
                    list.add(TransferFileUtils.buildSendInfo(filePair));
                }
            }
        }


    }

    //检查文件是否有效的方法
    private boolean isFileValid(File file) {
        // Accepts only an existing non-directory file of nonzero length; null is rejected.
        return file != null && file.exists() && !file.isDirectory() && file.length() != 0;
    }

    //导出通话记录文件
    private File createCallLogFile(List list) {
        // An existing calllogexport file is returned as it is, so the entries in list are written
        // only when the file is absent.
        File calFile = new File(TransferUtils.getCacheDir(context), "calllogexport");
        if (!calFile.exists())
        {
            Log.e("Send", "通话记录文件不存在");
            //导出通话记录文件
            OutputStream output = null;
            try {
                output = new BufferedOutputStream(new FileOutputStream(calFile, false));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    SelectableItem item = (SelectableItem) iterator.next();
                    CallLogEntry logItem = (CallLogEntry) item;
                    String text = logItem.toText();
                    // Entries with empty text are skipped; each other entry is written in
                    // Config.charset and flushed.
                    if (!TextUtils.isEmpty(text)) {
                        output.write(text.toString().getBytes(Config.charset));
                        output.flush();
                    }
                }

            } catch (Throwable throwable) {
                // Any failure while writing deletes the partial file, yet the method still returns
                // the File, which then names no file on disk.
                if (calFile.exists()) {
                    calFile.delete();
                }
            } finally {
                if (output != null) {
                    try {
                        // An error on close is ignored, so the returned file is kept as written.
                        output.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return calFile;

    }

    //某一个分类添加所有文件(包括扫描到的文件和生成的文件)的操作
    public void addFiles(FileCategory category, List list) {
        // A null or empty list adds nothing. CALLLOG, CONTACT and SMS each add a single queue
        // entry for the whole list, while every other category adds one entry per valid item
        // through collectFile.
        if (list != null && list.size() != 0) {
            if (pendingFiles == null) {
                pendingFiles = new ArrayList();
            }
            if (category == FileCategory.CALLLOG) {
                File file = createCallLogFile(list);
                FilePair filePair = TransferFileUtils.buildPathPair(file, true);
                pendingFiles.add(TransferFileUtils.buildSendInfo(filePair));
                Log.e("CONTACT", "START CALLLOG IS TRUE");
            } else if (category == FileCategory.CONTACT) {
                File file = createContactFile(list);
                FilePair filePair = TransferFileUtils.buildPathPair(file, true);
                pendingFiles.add(TransferFileUtils.buildSendInfo(filePair));
                Log.e("CONTACT", "START CONTACT IS TRUE");
            } else if (category == FileCategory.SMS) {
                File file = createSmsFile(list);
                FilePair filePair = TransferFileUtils.buildPathPair(file, true);
                pendingFiles.add(TransferFileUtils.buildSendInfo(filePair));
                Log.e("CONTACT", "START SMS IS TRUE");

            } else {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    SelectableItem selectableItem = (SelectableItem) it.next();
                    collectFile(selectableItem, category, pendingFiles);
                }
            }
        }
    }


    /**
     * Does nothing when no TransferApi was obtained.
     */
    public void sendFile(File file, FileTransferListener callback) {
        if (sender != null) {
            sender.sendFile(file, callback);
        }
    }

    /**
     * Reloads the whole cache from the database, replacing any earlier map.
     */
    public static void reset() {
        initialized = false;
        loadCache();
        Log.e("FailedList", "  done ");
    }

    public static boolean hasCachedFiles(FileCategory category) {
        // False when the cache is not loaded or the category has no list; otherwise true only for
        // a non-empty list.
        return cachedFileLists != null && cachedFileLists.get(category) != null ? ((List) cachedFileLists.get(category)).size() > 0 : false;
    }

    public static void clearCache() {
        // Only a non-empty map is cleared and set to null; an empty map stays in place, which
        // reads the same to getCachedList and hasCachedFiles.
        if (cachedFileLists != null && cachedFileLists.size() != 0) {
            cachedFileLists.clear();
            cachedFileLists = null;
        }
    }

    private static void loadCache() {
        // Uses the application context, so no handle instance is needed; the database is opened
        // and closed around the ten category lookups, and initialized is set only if all of them
        // return.
        cachedFileLists = new ArrayMap();
        ResendDatabase db = ResendDatabase.getInstance(TransferApplication.getInstance());
        db.open();
        cachedFileLists.put(FileCategory.CONTACT, db.getUnsentPaths(FileCategory.CONTACT));
        cachedFileLists.put(FileCategory.DOCUMENT, db.getUnsentPaths(FileCategory.DOCUMENT));
        cachedFileLists.put(FileCategory.SMS, db.getUnsentPaths(FileCategory.SMS));
        cachedFileLists.put(FileCategory.APK, db.getUnsentPaths(FileCategory.APK));
        cachedFileLists.put(FileCategory.AUDIO, db.getUnsentPaths(FileCategory.AUDIO));
        cachedFileLists.put(FileCategory.CALLLOG, db.getUnsentPaths(FileCategory.CALLLOG));
        cachedFileLists.put(FileCategory.IMAGE, db.getUnsentPaths(FileCategory.IMAGE));
        cachedFileLists.put(FileCategory.OTHER, db.getUnsentPaths(FileCategory.OTHER));
        cachedFileLists.put(FileCategory.UNKNOWN, db.getUnsentPaths(FileCategory.UNKNOWN));
        cachedFileLists.put(FileCategory.VIDEO, db.getUnsentPaths(FileCategory.VIDEO));
        db.close();
        initialized = true;
    }


    /**
     * Same reuse rule as the call log export: an existing contactexport file is returned
     * unchanged. Otherwise each entry is marked checked before toVCard and the vCards are written
     * one after another in list order, with a failure deleting the partial file.
     */
    private File createContactFile(List list) {
        File contactFile = new File(TransferUtils.getCacheDir(context), "contactexport");
        if (!contactFile.exists())
        {
            Log.e("Send", "联系人文件不存在");
            //导出联系人文件
            OutputStream output = null;
            try {
                output = new BufferedOutputStream(new FileOutputStream(contactFile, false));
                Iterator contactList = list.iterator();
                while (contactList.hasNext()){
                    SelectableItem item = (SelectableItem) contactList.next();
                    VcardEntry contactItem = (VcardEntry) item;
                    contactItem.setChecked(true);
                    String text = contactItem.toVCard();
                    if (!TextUtils.isEmpty(text)) {
                        output.write(text.toString().getBytes(Config.charset));
                        output.flush();
                    }
                }

            } catch (Throwable throwable) {
                if (contactFile.exists()) {
                    contactFile.delete();
                }
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {

                    }
                }
            }
        }

        return contactFile;
    }


    /**
     * 记录发送成功的数据
     */
    void recordSendSuccess(FileCategory category){
        //当前分类完成发送数量
        int succeedCount = SendDataCenter.getInstance().getExtraCount(category);
        if (Config.debugMode) {
            Log.d("Send", "saveSendFileSucceed>>ctg:" + category + "|" + "total:" + (succeedCount + 1));
        }
        // Example: with 4 items already counted for the category, the count in SendDataCenter
        // becomes 5.
        SendDataCenter.getInstance().setCategoryCount(category, succeedCount + 1);
    }



    public void clearCallback(){
        callback = null;
    }

    public void setCallback(SendCallback2 callback){
        this.callback = callback;
    }

    /**
     * Forwards a packet with an optional PrepareListener; nothing is sent when no TransferApi was
     * obtained.
     */
    public void sendPacket(IndexedValue packet, final PrepareListener listener){
        if (sender != null){
            sender.sendWithCallback(packet, listener);
        }
    }

    /**
     * Nothing is sent here; the listener is only registered with the TransferApi.
     */
    public void sendCommand(ResultListener callback){
        if (sender != null) {
            sender.addResultListener(callback);
        }
    }

    /**
     * Sends the next batch. With fewer than 100 pending entries, all are handled and the queue is
     * cleared. Otherwise entries are removed from the front until 100 have been handled or the
     * queue is empty. A Books target is skipped when the peer takes no documents, and the
     * wallpaper target when it takes no wallpaper. While transfer is allowed, APK entries are only
     * counted as succeeded and given status 1, not sent. An empty queue ends in finishSend.
     */
    public void sendPendingFiles(){
        totalSize = SendDataCenter.getInstance().getTotalSize();
        List filetList = new ArrayList();
        if (pendingFiles != null && pendingFiles.size() > 0){
            if (Config.debugMode) {
                Log.i("Send", "剩余文件：" + pendingFiles.size());
            }
            // Under 100 entries the whole queue is scanned and then cleared, so skipped entries
            // are dropped along with the handled ones.
            if (pendingFiles.size() < 100) {
                Iterator it = pendingFiles.iterator();
                while (it.hasNext()) {
                    NioFileInfo info = (NioFileInfo) it.next();
                    // Books targets are matched by the 360Transfer/Books/ prefix of the receive
                    // path, wallpaper by an exact path.
                    if (!TransferApplication.getInstance().peerTakesDocuments  && info.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                        continue;
                    }
                    if (!TransferApplication.getInstance().peerTakesWallpaper && info.receiveFileFullPath.equals("360Transfer" + File.separator + "Settings" + File.separator + "wallpaper")) {
                        continue;
                    }
                    FileCategory category = TransferFileUtils.detectCategory(info.sendFileFullPath);
                    // A Books target counts as DOCUMENT whatever detectCategory returned for the
                    // send path.
                    if (info.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                        category = FileCategory.DOCUMENT;
                    }
                    if (TransferApplication.getInstance().isTransferAllowed() && category == FileCategory.APK) {
                        recordSendSuccess(FileCategory.APK);
                        sendManager.updateStatus(info.sendFileFullPath, category, 1);
                    } else {
                        filetList.add(info);
                    }
                }

                pendingFiles.clear();
            } else {
                int index = 0;
                // 跳过的文件不计数，队列取空时停止
                while (index < 100 && !pendingFiles.isEmpty()) {
                    // Taking from the front keeps the queue order, and each entry leaves the queue
                    // as soon as it is handled.
                    NioFileInfo info = (NioFileInfo) pendingFiles.remove(0);
                    if (!TransferApplication.getInstance().peerTakesDocuments  && info.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                        index--;
                    } else if (!TransferApplication.getInstance().peerTakesWallpaper && info.receiveFileFullPath.equals(TransferFileUtils.getSettingsFolder()+ File.separator + "wallpaper")) {
                        index--;
                    } else {
                        FileCategory category = TransferFileUtils.detectCategory(info.sendFileFullPath);
                        if (info.receiveFileFullPath.startsWith("360Transfer" + File.separator + "Books" + File.separator)) {
                            category = FileCategory.DOCUMENT;
                        }
                        if (TransferApplication.getInstance().isTransferAllowed() && category == FileCategory.APK) {
                            recordSendSuccess(FileCategory.APK);
                            sendManager.updateStatus(info.sendFileFullPath, category, 1);
                        } else {
                            filetList.add(info);
                        }
                    }
                    index++;
                }
            } //filetList传递
            // The batch is wrapped in a file-list message and serialized here to measure it;
            // sendFileList itself receives the list.
            byte[] bytes = SerializeUtil.serialize(NioMessageUtil.createFileListMessage(null, null, filetList));
            if (Config.debugMode) {
                Log.e("Send", "===>发送数据Serialize大小：" + (bytes == null ? 0: bytes.length));
            }
            if (bytes != null && bytes.length != 0) {
                // Example: a 5000-byte message sets the limit to 5000 + 102400 = 107400.
                sender.setLimit(bytes.length + CHUNK_SIZE);
                sender.sendFileList(filetList, sendListener);
            } else {
                Log.e("Send", "Serialize error !!");
                // Handled entries are already out of the queue, so this call moves on to the next
                // batch or, with the queue empty, to finishSend.
                sendPendingFiles();
            }
        } else {
            // A null or empty queue ends the session at once.
            finishSend();
        }
	}

    public void finishSend(){
        if (Config.debugMode) {
            Log.i("Send", "******doSendEndJob********【" + System.currentTimeMillis());
        }
        // Packet 104 with sendEnd goes out with no listener; the database opened by the
        // constructor is then closed, and any callback still set is notified through onFailed.
        IndexedValue p = new IndexedValue(104, "sendEnd");
        sender.sendWithCallback(p, null);
        sendManager.close();
        if (callback != null)
            callback.onFailed();
    }

    //清理回调和待发送列表
    public void clearData(){
        // Empties the queue but keeps the list object for later addFiles calls, and leaves the
        // database open.
        Log.i("DataSendHandle", "clearData");
        clearCallback();
        if (pendingFiles != null) {
            pendingFiles.clear();
            System.gc();
        }
    }

}
