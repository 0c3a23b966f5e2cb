/*
 * Turns file-transfer events into SendHandle bookkeeping and SendCallback2 calls. Progress is the
 * owner's running sentSize plus the bytes sent so far of the current file. onFileDone adds the
 * finished file's size to sentSize and works out its category from the send path, overridden by
 * the receive folder layout. It then records the success and updates the file's status in the send
 * manager. Both the start and the cancel events make the owner send its pending files.
 */
package com.qihoo360.transfer.send;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.callback.FileTransferListener;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;

class SendFileListener implements FileTransferListener {
    final SendHandle owner;

    SendFileListener(SendHandle owner) {
        this.owner = owner;
    }

    @Override
    public void onTransferStart() {
        if (Config.debugMode) {
            Log.e("Send", "onSendFileFailed >>>>");
        }

        this.owner.sendPendingFiles();
    }

    @Override
    public void onTransferProgress(long sentSize, long currFileTotalSize, long currFileSize, String fileName) {
        // Files inside the transfer storage area are reported under the fixed name "X.apk" instead
        // of their path.
        boolean isAppData = TransferFileUtils.isInTransferStorage(fileName);
        if (this.owner.callback != null) {
            String name = isAppData ? "X.apk" : fileName;
            // For example, 4000 bytes already sent plus 1500 of the current file reports 5500
            // against the owner's total.
            this.owner.callback.onProgress(this.owner.sentSize + sentSize, this.owner.totalSize, currFileSize, name);
        }

    }

    @Override
    public void onFileBegin(NioFileInfo fileInfo) {
        // The category is first guessed from the sending path.
        FileCategory type = TransferFileUtils.detectCategory(fileInfo.sendFileFullPath);
        if (type != FileCategory.DOCUMENT) {
            FileIoUtils.getParentDirectoryName(fileInfo.sendFileFullPath);
            String recName = FileIoUtils.getParentDirectoryName(fileInfo.receiveFileFullPath);
            String recRoot = FileIoUtils.getParentDirectoryName(FileIoUtils.getParentPath(fileInfo.receiveFileFullPath));
            // A file received into a Books folder under the root folder counts as a document; an
            // audio file received into Settings there counts as other.
            if ("Books".equals(recName) && "360Transfer".equals(recRoot)) {
                type = FileCategory.DOCUMENT;
            } else if (type == FileCategory.AUDIO && "Settings".equals(recName) && "360Transfer".equals(recRoot)) {
                type = FileCategory.OTHER;
            }
        }

        if (this.owner.callback != null) {
            this.owner.callback.onCategory(type);
        }

    }

    @Override
    public void onFileDone(NioFileInfo fileInfo, long fileSize) {
        String filePath = fileInfo.sendFileFullPath;
        // This adds the fileSize from fileInfo, not the fileSize argument that is passed on to the
        // callback below.
        this.owner.sentSize += fileInfo.fileSize;
        FileCategory type = TransferFileUtils.detectCategory(filePath);
        // Only the Books override applies here; files in Settings are handled below by a
        // path-suffix check.
        if (type != FileCategory.DOCUMENT) {
            FileIoUtils.getParentDirectoryName(fileInfo.sendFileFullPath);
            String recName = FileIoUtils.getParentDirectoryName(fileInfo.receiveFileFullPath);
            String recRoot = FileIoUtils.getParentDirectoryName(FileIoUtils.getParentPath(fileInfo.receiveFileFullPath));
            if ("Books".equals(recName) && "360Transfer".equals(recRoot)) {
                type = FileCategory.DOCUMENT;
            }
        }

        boolean isAppData = TransferFileUtils.isInTransferStorage(filePath);
        Log.i("Send", "file=>rec path:" + fileInfo.receiveFileFullPath);

        // A transfer-storage file gets a success record only when it is an image received under
        // the Picture folder; every other file still gets a status update and a progress report.
        if (isAppData) {
            if (type == FileCategory.IMAGE && fileInfo.receiveFileFullPath.contains("360Transfer/Picture")) {
                if (Config.debugMode) {
                    Log.i("Send", "save 1");
                }

                this.owner.recordSendSuccess(type);
            }
        } else {
            String recPath = fileInfo.receiveFileFullPath;
            // This matches a file that sits directly in the Settings folder under the root folder.
            if (recPath.endsWith("360Transfer" + File.separator + "Settings" + File.separator + FileIoUtils.getFileName(recPath))) {
                type = FileCategory.OTHER;
                String fileName = FileIoUtils.getFileName(recPath);
                Log.e("[onSendFileFinished]", "[fileName]" + fileName);
                int count;
                // The names wifi.conf and wifi.conf_ mark Wi-Fi, and wallpaper and wallpaper_ mark
                // the wallpaper; any other file in Settings adds one to the Ringtone count.
                if (!"wifi.conf".equals(fileName) && !"wifi.conf_".equals(fileName)) {
                    if (!"wallpaper".equals(fileName) && !"wallpaper_".equals(fileName)) {
                        count = SendTally.getInstance().getCount("Ringtone");
                        SendTally.getInstance().putCount("Ringtone", count + 1);
                    } else {
                        SendTally.getInstance().putCount("Wallpaper", 1);
                    }
                } else {
                    // The Wifi count is set to the Wifi task's file count, which is 0 when no such
                    // task exists, rather than being incremented.
                    count = SendTally.getInstance().getTaskCount("Wifi");
                    SendTally.getInstance().putCount("Wifi", count);
                }
            }

            if (Config.debugMode) {
                Log.i("Send", "save 2");
            }

            this.owner.recordSendSuccess(type);
        }

        // Every finished file is marked with status 1, whichever branch ran above.
        this.owner.sendManager.updateStatus(filePath, type, 1);
        if (this.owner.callback != null) {
            String name = isAppData ? "X.apk" : filePath;
            this.owner.callback.onProgress(this.owner.sentSize, this.owner.totalSize, fileSize, name);
        }

    }

    @Override
    public void onTransferFinished() {
        if (this.owner.callback != null) {
            this.owner.callback.onComplete();
        }

    }

    @Override
    public void onTransferCancelled() {
        Log.e("DataSendHandle", "onAllFilesSendEnd 当前队列发送完毕，开始发送下一票数据");
        // A cancellation also moves on to the pending files, just like the start event.
        this.owner.sendPendingFiles();
    }
}
