/*
 * Collects the selected apps and, for each, the files under its external-storage data paths, then
 * publishes one combined size and file list to SendDataCenter. prepare reads the APK selection and
 * asks ApkRecoverer for each app's data archive path. It adds the stored /data/data size, then
 * walks each relative path through collectFiles, which appends SendFileItem entries to the shared
 * files list and adds their lengths into dataSize. At the end it stores the total under the APK
 * category and the files under UNKNOWN. getSize reports that APK total divided by 1024, and both
 * methods stop early when AppDataSupport is unavailable.
 */
package com.qihoo360.transfer.send;

import android.content.Context;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.recovery.ApkRecoverer;
import com.qihoo360.transfer.recovery.AppDataPaths;
import com.qihoo360.transfer.appdata.AppDataSupport;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppDataStep implements TransferStep {
    final StepRegistry owner;
    /**
     * Holds the SendFileItem entries for every app in one prepare run; it is cleared only after
     * the availability and auto-resend checks pass.
     */
    private final List files;
    /**
     * Scratch byte sum filled by collectFiles; prepare zeroes it before each app and each path, so
     * after a walk it holds only that path's bytes.
     */
    private long dataSize;

    public AppDataStep(StepRegistry owner) {
        this.owner = owner;
        this.files = new ArrayList();
        this.dataSize = 0L;
    }

    /**
     * Does not measure the directory: it reads a long that TransferFileUtils stored under the
     * app's /data/data path.
     */
    private long getDataDirSize(String packageName) {
        long size = TransferFileUtils.readStoredLong(TransferApplication.getInstance(),
                "/data/data/" + packageName);
        if (Config.debugMode) {
            Log.d("Send", "** 获取" + packageName + "的 data大小=>" + size);
        }

        return size;
    }

    // Walks the directory tree and adds every valid file, summing its length into dataSize
    private void collectFiles(File dir, List files) {
        // A null directory adds nothing.
        if (dir == null && files != null) {
            ;
        } else {
            if (dir != null && dir.isDirectory() && files != null) {
                File[] list = dir.listFiles();
                // listFiles returns null on an I/O error; that case and an empty folder both add
                // nothing.
                if (list != null && list.length > 0) {
                    for (File f : list) {
                        this.collectFiles(f, files);
                    }
                }
            } else if (TransferFileUtils.isValidFile(dir)) {
                String filePath = dir.getPath();
                SendFileItem item = new SendFileItem(filePath, "sddata", true, null);
                files.add(item);
                // prepare resets dataSize for each app and each of its paths.
                this.dataSize += dir.length();
            }

        }
    }

    @Override
    public long getSize() {
        if (!AppDataSupport.isAvailable()) {
            return 0L;
        } else {
            // Integer division drops the remainder, so a stored total of 5000 is reported as 4.
            long result = SendDataCenter.getInstance().getCategorySize(FileCategory.APK);
            return result / 1024L;
        }
    }

    @Override
    public void prepare(Context context, boolean paused) {
        long totalSize = 0L;
        List adds = null;
        if (!AppDataSupport.isAvailable()) {
            return;
        } else {
            boolean isAutoResend = TransferApplication.getInstance().autoResend;
            // On an automatic resend, nothing is recomputed and the previous file list is left as
            // it was.
            if (isAutoResend) {
                return;
            } else {
                adds = SendDataCenter.getInstance().getCategoryData(FileCategory.APK);
                // The list is cleared before the null check, so a missing selection still empties
                // the previous run's files.
                this.files.clear();
                if (adds == null) {
                    return;
                } else {
                    ApkRecoverer recover = ApkRecoverer.getInstance(context);
                    if (Config.debugMode) {
                        Log.d("Send", "Prepare for APK:要发送的APK个数=>" + adds.size());
                    }

                    int count = 0;

                    Iterator it = adds.iterator();
                    while (it.hasNext()) {
                        SelectableItem temp = (SelectableItem) it.next();
                        // Pausing returns mid-list without publishing the size or the files; items
                        // already collected stay only in this.files.
                        if (paused) {
                            return;
                        }

                        try {
                            // A selected item that is not an AppInfo throws here, before count is
                            // incremented, and the catch below skips it.
                            AppInfo e = (AppInfo) temp;
                            ++count;
                            this.dataSize = 0L;
                            String mime = recover.getAppDataPath(e.packageName);
                            // The archive path is written back onto the AppInfo so later code can
                            // read it; when it is null, the /data/data size is not added.
                            e.zpkPath = mime;
                            if (Config.debugMode) {
                                Log.d("Send", "zpkPath=>" + mime);
                            }

                            if (mime != null) {
                                totalSize += this.getDataDirSize(e.packageName);
                            }

                            ArrayList paths = AppDataPaths.getRelativePaths(e.packageName);
                            if (paths != null) {
                                Iterator pathIt = paths.iterator();

                                while (pathIt.hasNext()) {
                                    String path = (String) pathIt.next();
                                    this.dataSize = 0L;
                                    this.collectFiles(new File(StorageUtils.getExternalStoragePath() + path), this.files);
                                    totalSize += this.dataSize;
                                }
                            }

                            // The installed app size is added last. For example, a stored data
                            // size of 2000, two paths holding 300 and 500 bytes, and an appSize of
                            // 10000 add 12800 to the total.
                            totalSize += e.appSize;
                        } catch (Exception ex) {
                            Log.e("Send", "Exception", ex);
                        }
                    }

                    SendDataCenter.getInstance().setCategorySize(FileCategory.APK, totalSize);
                    // The collected data files are published under UNKNOWN, while their bytes were
                    // counted into the APK size above.
                    SendDataCenter.getInstance().addCategoryData(FileCategory.UNKNOWN, this.files);
                }
            }
        }
    }
}
