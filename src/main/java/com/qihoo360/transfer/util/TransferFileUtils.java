/*
 * Static helpers that map files chosen for transfer to receive-side paths and keep per-session
 * state. buildPathPair and buildPathPairForCategory derive a target through resolveTargetFile or
 * resolveCategoryFile, which pick a folder under the writable storage root by the category from
 * detectCategory; the target is then made relative by stripStoragePrefix. buildSendInfo and
 * buildSendInfoWithTime turn the resulting FilePair into an NioFileInfo. The shared static state
 * is categoryList (set by setCategoryList and read by the find methods), seenPaths, the handler
 * maps and pendingFiles. resetAll clears the last three kinds of state but leaves categoryList in
 * place.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.crypto.StringDecryptor;
import com.qihoo360.mobilesafe.businesscard.media.AlbumFilter;
import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.backup.item.AlarmBackupItem;
import com.qihoo360.transfer.backup.item.RingtoneBackupItem;
import com.qihoo360.transfer.backup.item.WallpaperBackupItem;
import com.qihoo360.transfer.backup.item.WifiBackupItem;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.recovery.ZpkExtractor;
import com.qihoo360.transfer.send.AppPaths;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendItemInfo;
import com.qihoo360.transfer.send.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferFileUtils {

    // ── Fields ──

    private static ArrayList<SendItemInfo> categoryList = null;
    /**
     * Paths already routed once through checkAndMarkSeen; a present key maps to true, and
     * isMarkedSeen reads it back.
     */
    private static ArrayMap<String, Boolean> seenPaths = new ArrayMap();
    /**
     * Backup item handlers keyed by each item's own getKey, filled once by the static block below;
     * cacheHandler copies entries from here.
     */
    private static ArrayMap<String, TransferTask> handlers = new ArrayMap<>();

    // 注册可用的备份项处理器
    static {
        // If two items returned the same key, the later put would replace the earlier handler.
        WifiBackupItem wifiItem = new WifiBackupItem();
        handlers.put(wifiItem.getKey(), wifiItem);
        RingtoneBackupItem ringtoneItem = new RingtoneBackupItem();
        handlers.put(ringtoneItem.getKey(), ringtoneItem);
        WallpaperBackupItem wallpaperItem = new WallpaperBackupItem();
        handlers.put(wallpaperItem.getKey(), wallpaperItem);
        AlarmBackupItem alarmItem = new AlarmBackupItem();
        handlers.put(alarmItem.getKey(), alarmItem);
    }

    /**
     * Handlers picked for the current session; only keys already present in handlers can get in.
     */
    private static ArrayMap<String, TransferTask> selectedHandlers = new ArrayMap<>();
    /**
     * Distinct, non-empty paths added through addPendingFile.
     */
    private static ArrayList<String> pendingFiles = new ArrayList<>();

    private static String appDataDir = AppPaths.getAppDataDir();
    private static String externalStorageDir = Environment.getExternalStorageDirectory().toString();

    /**
     * Prefix for the relative paths built by buildDisplayPath.
     */
    private static String pictureDirName = "360Transfer" + File.separator + "Picture";
    /**
     * Substring that isPictureFolderFile looks for; it has the same value as pictureDirName.
     */
    private static final String pictureFolderName = "360Transfer" + File.separator + "Picture";

    // ── Public API ──

    public static NioFileInfo buildSendInfo(FilePair pathPair) {
        // The size is read from the source at call time; File.length gives 0 for a missing file.
        // Overwrite is set so the receiver replaces any existing file at the target.
        File file = new File(pathPair.sourcePath);
        NioFileInfo fileInfo = new NioFileInfo();
        fileInfo.sendFileName = file.getName();
        fileInfo.sendFileFullPath = file.getPath();
        fileInfo.fileSize = file.length();
        fileInfo.receiveFileFullPath = pathPair.targetPath;
        fileInfo.isReceiveFileOverwrite = true;
        return fileInfo;
    }

    /**
     * Linear scan returning the first item whose filePath equals the argument, or null if the list
     * is unset or nothing matches.
     */
    public static SendItemInfo findItemByPath(String filePath) {
        if (categoryList == null) {
            return null;
        } else {
            Iterator iterator = categoryList.iterator();

            while (true) {
                SendItemInfo item;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    item = (SendItemInfo) iterator.next();
                } while (!item.filePath.equals(filePath));

                // A Ringtone path that is already marked seen only produces a debug log; the same
                // item is returned either way.
                if (item.tag.equals("Ringtone") && isMarkedSeen(filePath)) {
                    if (Config.debugMode) {
                        Log.i("Send", "OtherCategory \u6709\u91cd\u590d\u6587\u4ef6\uff0c\u4e0d\u662fOtherCategory");
                    }
                }

                return item;
            }
        }
    }

    /**
     * Folder mode puts the target straight into the temp folder by name; otherwise
     * resolveTargetFile decides, and it may mark seenPaths and set forceStop. For example, with
     * storage root /storage/emulated/0 and folder mode on, a.apk becomes
     * /storage/emulated/0/360TransferTemp/a.apk and then /360TransferTemp/a.apk. A target outside
     * the root yields an empty targetPath.
     */
    public static FilePair buildPathPair(File source, boolean isTransferFolder) {
        if (source == null) {
            return null;
        }
        PathInfo pathInfo = new PathInfo();
        pathInfo.path = source.getPath();
        pathInfo.name = source.getName();
        String target;
        if (isTransferFolder) {
            target = new File(getTempFolder(), source.getName()).getPath();
        } else {
            target = resolveTargetFile(pathInfo).getPath();
        }
        String displayPath = stripStoragePrefix(target);
        FilePair pair = new FilePair();
        pair.sourcePath = source.getPath();
        pair.targetPath = displayPath;
        return pair;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up in the find
     * methods.
     */
    public static void setCategoryList(ArrayList<SendItemInfo> list) {
        categoryList = list;
    }

    /**
     * Returns null for a null or empty src. Unlike resolveTargetFile, no branch here consults
     * seenPaths. IMAGE targets are settled in the album block below.
     */
    public static FilePair buildPathPairForCategory(String src, FileCategory category, Context context) {
        if (TextUtils.isEmpty(src)) {
            return null;
        } else {
            FilePair ret = new FilePair();
            File srcFile = new File(src);
            PathInfo pathInfo = new PathInfo();
            pathInfo.path = src;
            pathInfo.name = srcFile.getName();
            String target;
            if (category == FileCategory.OTHER) {
                target = new File(getSettingsFolder(), pathInfo.name).getPath();
            } else if (category == FileCategory.DOCUMENT) {
                target = new File(getBooksFolder(), pathInfo.name).getPath();
            } else if (category == FileCategory.UNKNOWN) {
                // 未知类型直接用源路径
                target = resolveCategoryFile(pathInfo, true).getPath();
            } else if (category != FileCategory.IMAGE) {
                // Non-image, non-special categories go to the folder picked from the extension.
                target = resolveCategoryFile(pathInfo, false).getPath();
            } else {
                // Stays empty unless an album entry supplies a path.
                target = "";
            }
            String displayTarget;
            if (category == FileCategory.IMAGE) {
                // AlbumFilter 选中的图片用专辑路径
                boolean found = false;
                // Only the first merge entry whose name appears in src is used. The loop breaks
                // even when findAlbumPath returns empty, so later entries are never tried.
                if (AlbumFilter.entries != null && AlbumFilter.entries.size() > 0) {
                    Iterator iterator = AlbumFilter.entries.iterator();
                    while (iterator.hasNext()) {
                        BusinessCardEntry entry = (BusinessCardEntry) iterator.next();
                        if (entry.merge && src.contains(entry.name)) {
                            String albumPath = AlbumFilter.findAlbumPath(src);
                            if (!TextUtils.isEmpty(albumPath)) {
                                target = albumPath;
                                found = true;
                            }
                            break;
                        }
                    }
                }

                // Without an album match, the display path is built from the source path itself.
                if (found) {
                    displayTarget = buildDisplayPath(target, context);
                } else {
                    displayTarget = buildDisplayPath(src, context);
                }
            } else {
                // Non-image targets become relative to the writable storage root, or empty if they
                // lie outside it.
                displayTarget = stripStoragePrefix(target);
            }
            // ASEC 路径替换包名后缀
            if (category == FileCategory.APK && src.startsWith("/mnt/asec/")) {
                String pkgName = extractAsecPackage(src);
                displayTarget = displayTarget.replace(pathInfo.name, pkgName + ".apk");
            }
            ret.sourcePath = src;
            ret.targetPath = displayTarget;
            return ret;
        }
    }

    /**
     * Returns a new list on each call, in list order; it is empty if the category list is unset.
     */
    public static ArrayList<SendItemInfo> findItemsByCategory(String category) {
        ArrayList<SendItemInfo> result = new ArrayList<>();
        if (categoryList != null) {
            for (SendItemInfo item : categoryList) {
                if (item.tag.equals(category)) {
                    result.add(item);
                }
            }
        }
        return result;
    }


    /**
     * Creates the temp folder as a side effect through getTempFolder.
     */
    public static File getContactExportFile() {
        File folder = getTempFolder();
        return new File(folder, "contactexport");
    }


    /**
     * Returns the first item whose filePath ends with the suffix. An empty suffix matches the
     * first item.
     */
    public static SendItemInfo findItemByNameSuffix(String nameSuffix) {
        if (categoryList == null) {
            return null;
        } else {
            Iterator<SendItemInfo> iterator = categoryList.iterator();

            SendItemInfo item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = iterator.next();
            } while (!item.filePath.endsWith(nameSuffix));

            return item;
        }
    }

    public static File getSmsExportFile() {
        File folder = getTempFolder();
        return new File(folder, "mmssmsexport.zip");
    }

    public static File getCallLogExportFile() {
        File folder = getTempFolder();
        return new File(folder, "calllogexport");
    }

    /**
     * Returns the tag of the first exact path match, or null.
     */
    public static String findCategoryByPath(String filePath) {
        if (categoryList == null) {
            return null;
        } else {
            Iterator iterator = categoryList.iterator();

            SendItemInfo item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = (SendItemInfo) iterator.next();
            } while (!item.filePath.equals(filePath));

            return item.tag;
        }
    }

    /**
     * Goes through resolveTargetFile, so it has the same side effects on seenPaths and forceStop.
     */
    public static File getFileForPath(String fullPath) {
        PathInfo pathInfo = new PathInfo();
        pathInfo.path = fullPath;
        pathInfo.name = FileIoUtils.getFileName(fullPath);
        return resolveTargetFile(pathInfo);
    }

    /**
     * Returns null while no application instance exists.
     */
    public static File getWifiConfFile() {
        TransferApplication app = TransferApplication.getInstance();
        return app == null ? null : new File(TransferUtils.getCacheDir(app), "wifi.conf");
    }

    public static File getWallpaperFile() {
        TransferApplication app = TransferApplication.getInstance();
        return app == null ? null : new File(TransferUtils.getCacheDir(app), "wallpaper");
    }

    /**
     * Unknown keys are ignored, and a key already cached keeps its first handler.
     */
    public static void cacheHandler(String key) {
        TransferTask handler = (TransferTask) handlers.get(key);
        if (handler != null && !selectedHandlers.containsKey(key)) {
            selectedHandlers.put(key, handler);
        }

    }

    /**
     * Returns null for a key that was never cached.
     */
    public static TransferTask getCachedHandler(String key) {
        return (TransferTask) selectedHandlers.get(key);
    }

    /**
     * A null path passes the contains check but fails TextUtils.isEmpty, so it is not added.
     */
    public static void addPendingFile(String filePath) {
        if (!pendingFiles.contains(filePath) && !TextUtils.isEmpty(filePath)) {
            pendingFiles.add(filePath);
        }
    }

    /**
     * Delete results are ignored, and any exception is swallowed, so a failure part-way leaves the
     * remaining files in place.
     */
    public static void deleteExportFiles() {
        try {
            File contactFile = getContactExportFile();
            if (contactFile.exists()) {
                contactFile.delete();
            }

            File smsFile = getSmsExportFile();
            if (smsFile.exists()) {
                smsFile.delete();
            }

            File callLogFile = getCallLogExportFile();
            if (callLogFile.exists()) {
                callLogFile.delete();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Acts only on .zpk send paths. The package name is parsed from the file, then getAppDataZpk
     * is asked for the zpk in the same directory. Returns null for a null info, a non-zpk path or
     * an empty package name.
     */
    public static File extractZpkFile(NioFileInfo fileInfo) {
        File zpkFile = null;
        if (fileInfo != null && fileInfo.sendFileFullPath.endsWith(".zpk")) {
            String zpkFullPath = fileInfo.sendFileFullPath;
            TransferApplication app = TransferApplication.getInstance();
            ZpkExtractor zpkExtractor = new ZpkExtractor(app);
            String packageName = zpkExtractor.parsePackageName(zpkFullPath);
            if (Config.debugMode) {
                Log.d("Send", "Zpk pkgName->" + packageName);
            }

            if (!TextUtils.isEmpty(packageName)) {
                String destDirPath = (new File(zpkFullPath)).getParent();
                if (Config.debugMode) {
                    Log.d("Send", "Zpk destDirPath->" + destDirPath);
                }

                zpkFile = zpkExtractor.getAppDataZpk(packageName, destDirPath);
                if (Config.debugMode) {
                    Log.d("Send", "Zpk zpkFile->" + zpkFile);
                }
            }
        }

        return zpkFile;
    }

    public static File getCategoryFolder(FileCategory category) {
        // Returns the export file itself, not a directory, for contact, call log and SMS; any
        // other category gives null.
        return category == FileCategory.CONTACT
                ? getContactExportFile()
                : (category == FileCategory.CALLLOG
                ? getCallLogExportFile()
                : (category == FileCategory.SMS
                ? getSmsExportFile()
                : null));
    }

    /**
     * The argument is reduced to its file name and matched as a suffix. The result is -1 when
     * there is no item, the tag is not Ringtone, or extra does not parse; a null extra also throws
     * NumberFormatException. Example: extra "2" gives 2.
     */
    public static int getRingtoneValue(String nameSuffix) {
        SendItemInfo item = findItemByNameSuffix(FileIoUtils.getFileName(nameSuffix));
        if (item != null && "Ringtone".equals(item.tag)) {
            String extra = item.extra;

            try {
                return Integer.parseInt(extra);
            } catch (NumberFormatException e) {
            }
        }

        return -1;
    }

    /**
     * Passes the temp folder to FileIoUtils.deleteApkFiles.
     */
    public static void clearTransferFolder() {
        FileIoUtils.deleteApkFiles(getTempFolder());
    }

    public static void clearCategories() {
        // After this, the find methods return null or an empty list.
        categoryList = null;
    }

    public static void clearSeenMarks() {
        seenPaths.clear();
    }

    public static void clearSelectedHandlers() {
        selectedHandlers.clear();
    }

    /**
     * categoryList is left as is; use clearCategories for it.
     */
    public static void resetAll() {
        clearSeenMarks();
        clearSelectedHandlers();
        clearPendingFiles();
    }

    /**
     * Documents and videos always give false. Otherwise the result is true for .zpk paths or paths
     * containing /Android/data/. Example: /sdcard/Android/data/p/a.png is an image inside
     * /Android/data/, so it gives true.
     */
    public static boolean isInTransferStorage(String filePath) {
        boolean result = false;
        if (filePath != null && filePath.length() > 0) {
            FileCategory fileCategory = detectCategory(filePath);
            if (fileCategory == FileCategory.DOCUMENT
                    || fileCategory == FileCategory.VIDEO) {
                return false;
            }
            if (filePath != null) {
                if (filePath.endsWith(".zpk")) {
                    result = true;
                } else if (filePath.contains("/Android/data/")) {
                    result = true;
                }
            }
        } else {
            Log.e("isTransferFolderFile", "[Exception]*** orgFilePath is null");
        }
        return result;
    }


    /**
     * forceStop is reset on every call. Because of short-circuiting, checkAndMarkSeen runs only
     * for transfer-storage paths. The first sighting of such a path returns the path itself with
     * forceStop set; later calls route it to its category folder. For example,
     * /sdcard/Android/data/p/f.jpg returns itself the first time and a Picture folder target the
     * second time.
     */
    public static File resolveTargetFile(PathInfo pathInfo) {
        String path = pathInfo.path;
        TransferApplication app = TransferApplication.getInstance();
        app.forceStop = false;
        File targetFile;
        if (path.endsWith("contactexport")
                || path.endsWith("mmssmsexport.zip")
                || path.endsWith("calllogexport")
                || path.endsWith(".apk")) {
            targetFile = new File(getTempFolder(), pathInfo.name);
        } else if (path.endsWith("wifi.conf") || path.endsWith("wallpaper")) {
            targetFile = new File(getSettingsFolder(), pathInfo.name);
        } else if (!isInTransferStorage(path) || checkAndMarkSeen(path)) {
            File storageFolder = resolveStorageFolder(pathInfo);
            targetFile = new File(storageFolder, pathInfo.name);
        } else {
            app.forceStop = true;
            targetFile = new File(path);
        }
        return targetFile;
    }

    /**
     * Same export and apk branch as resolveTargetFile, but there is no wifi or wallpaper branch
     * and no seenPaths check. isUnknown keeps the source path.
     */
    public static File resolveCategoryFile(PathInfo pathInfo, boolean isUnknown) {
        String path = pathInfo.path;
        TransferApplication app = TransferApplication.getInstance();
        app.forceStop = false;
        File targetFile;
        if (path.endsWith("contactexport")
                || path.endsWith("mmssmsexport.zip")
                || path.endsWith("calllogexport")
                || path.endsWith(".apk")) {
            targetFile = new File(getTempFolder(), pathInfo.name);
        } else if (isUnknown) {
            targetFile = new File(path);
        } else {
            File storageFolder = resolveStorageFolder(pathInfo);
            targetFile = new File(storageFolder, pathInfo.name);
        }
        return targetFile;
    }

    /**
     * Categories not listed here, such as APK, fall back to the temp folder.
     */
    private static File resolveStorageFolder(PathInfo pathInfo) {
        File folder;
        FileCategory category = detectCategory(pathInfo.path);
        if (category == FileCategory.IMAGE) {
            folder = resolvePictureFolder(pathInfo);
        } else if (category == FileCategory.VIDEO) {
            folder = resolveVideoFolder(pathInfo);
        } else if (category == FileCategory.AUDIO) {
            folder = getMusicFolder();
        } else if (category == FileCategory.DOCUMENT) {
            folder = getBooksFolder();
        } else if (category == FileCategory.OTHER) {
            folder = getSettingsFolder();
        } else {
            folder = getTempFolder();
        }
        return folder;
    }


    /**
     * A messenger-derived folder is preferred; otherwise 360Transfer/Picture is created and used.
     */
    private static File resolvePictureFolder(PathInfo pathInfo) {
        File messengerFolder = resolveMessengerFolder(pathInfo, "Picture");
        if (messengerFolder == null) {
            File transferFolder = getTransferFolder();
            messengerFolder = ensureDirectory(new File(transferFolder, "Picture"));
        }
        return messengerFolder;
    }

    private static File resolveVideoFolder(PathInfo pathInfo) {
        File messengerFolder = resolveMessengerFolder(pathInfo, "Video");
        if (messengerFolder == null) {
            File transferFolder = getTransferFolder();
            messengerFolder = ensureDirectory(new File(transferFolder, "Video"));
        }
        return messengerFolder;
    }

    /**
     * Returns null when rootPath is unset or the path neither contains the MicroMsg segment nor
     * starts with rootPath. Under rootPath, the relative subfolders are kept: with rootPath /recv,
     * /recv/cam/a.jpg maps to <transfer>/Picture/cam. replaceFirst treats rootPath as a regular
     * expression. Unlike the fallback, the returned folder is not created here.
     */
    private static File resolveMessengerFolder(PathInfo pathInfo, String folderName) {
        String path = pathInfo.path;
        String rootPath = ReceiveDataCenter.getInstance().rootPath;
        if (rootPath != null) {
            String absPath;
            if (path.contains("/tencent/MicroMsg/")) {
                return new File(getTransferFolder(),
                        folderName + File.separator + "WeiXin");
            }

            if (path.startsWith(rootPath)) {
                absPath = new File(getTransferFolder(),
                        folderName).getPath();
                absPath = path.replaceFirst(rootPath,
                        absPath + File.separator);
                return new File(absPath).getParentFile();
            }
        }
        return null;
    }

    // ── Utilities ──

    private static File ensureDirectory(File dir) {
        // The mkdirs result is not checked, so the directory is returned even if creation failed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void clearPendingFiles() {
        pendingFiles.clear();
    }

    /**
     * Null, missing, directory and zero-length files all give false.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.exists() && !file.isDirectory() && file.length() != 0L;
    }

    /**
     * Sums selectedCount over selected items only; a null list gives 0.
     */
    public static int countSelectedSize(ArrayList<BusinessCardItem> items) {
        int total = 0;
        if (items != null) {
            for (BusinessCardItem item : items) {
                if (item.isSelected()) {
                    total += item.selectedCount;
                }
            }
        }
        return total;
    }

    /**
     * Counts the sub-items of every item, whether selected or not.
     */
    public static int countSelectedItems(ArrayList<BusinessCardItem> items) {
        int total = 0;
        if (items != null) {
            for (BusinessCardItem item : items) {
                total += item.getItems().size();
            }
        }
        return total;
    }

    /**
     * The directory is created if absent on every call; the Books, Settings, Music and Picture
     * folders hang under it.
     */
    public static File getTransferFolder() {
        String dirPath = StorageUtils.getWritableStoragePath();
        File transferRoot = new File(dirPath, "360Transfer");
        return ensureDirectory(transferRoot);
    }

    public static File getTempFolder() {
        String dirPath = StorageUtils.getWritableStoragePath();
        File transferRoot = new File(dirPath, "360TransferTemp");
        return ensureDirectory(transferRoot);
    }

    public static void clearTempFolder() {
        FileIoUtils.clearDirectory(getTempFolder());
    }

    public static File getBooksFolder() {
        File booksFolder = new File(getTransferFolder(), "Books");
        return ensureDirectory(booksFolder);
    }

    public static File getSettingsFolder() {
        File settingsFolder = new File(getTransferFolder(), "Settings");
        return ensureDirectory(settingsFolder);
    }

    public static File getMusicFolder() {
        File musicFolder = new File(getTransferFolder(), "Music");
        return ensureDirectory(musicFolder);
    }

    /**
     * A read-only check; it never marks the path.
     */
    public static boolean isMarkedSeen(String filePath) {
        if (seenPaths.containsKey(filePath)) {
            Boolean val = (Boolean) seenPaths.get(filePath);
            if (val != null) {
                return val.booleanValue();
            }
        }
        return false;
    }

    /**
     * The first call for a path marks it and returns false; later calls return true until
     * clearSeenMarks runs.
     */
    public static boolean checkAndMarkSeen(String filePath) {
        boolean seen = true;
        if (!seenPaths.containsKey(filePath)) {
            seenPaths.put(filePath, true);
            seen = false;
        }
        return seen;
    }

    /**
     * The file directory path and key are combined and passed to StringDecryptor.decrypt, and the
     * result is parsed as a long. Any exception, including a null or non-numeric result, leaves 0.
     */
    public static long readStoredLong(Context ctx, String key) {
        long result = 0;
        String path = StringDecryptor.decrypt(ctx.getFilesDir().getAbsolutePath() + "/hjdu ct " + key);
        try {
            result = Long.parseLong(path);
        } catch (Exception e) {

        }
        return result;
    }

    public static NioFileInfo buildSendInfoWithTime(FilePair pathPair) {
        File file = new File(pathPair.sourcePath);
        NioFileInfo fileInfo = new NioFileInfo();
        fileInfo.sendFileName = file.getName();
        fileInfo.sendFileFullPath = file.getPath();
        fileInfo.fileSize = file.length();
        fileInfo.receiveFileFullPath = pathPair.targetPath;
        fileInfo.isReceiveFileOverwrite = true;
        // Modification time in whole seconds: 1500000000123 ms becomes "1500000000". A missing
        // file gives "0".
        fileInfo.extra = String.valueOf(file.lastModified() / 1000L);
        return fileInfo;
    }

    public static FileCategory detectCategory(String filePath) {
        // The three export names are checked by suffix before any extension lookup, since they
        // have no usual extension.
        if (filePath.endsWith("contactexport")) {
            return FileCategory.CONTACT;
        }
        if (filePath.endsWith("calllogexport")) {
            return FileCategory.CALLLOG;
        }
        if (filePath.endsWith("mmssmsexport.zip")) {
            return FileCategory.SMS;
        }
        String ext = FileIoUtils.getFileExtensionFromPath(filePath);
        return CategoryResolver.resolve(ext);
    }

    /**
     * Gives true when the path contains 360Transfer/Picture and its parent folder name is exactly
     * two ASCII letters or digits. For example, .../360Transfer/Picture/a1/x.jpg gives true, while
     * a parent named cam gives false.
     */
    public static boolean isPictureFolderFile(String filePath) {
        if (filePath != null
                && filePath.contains(pictureFolderName)) {
            String parentDir = FileIoUtils.getParentDirectoryName(filePath);
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{2}$");
            Matcher matcher = pattern.matcher(parentDir);
            return matcher.find();
        } else {
            return false;
        }
    }

    /**
     * Builds 360Transfer/Picture/<parent>/<name>; for example, /s/DCIM/Camera/a.jpg becomes
     * 360Transfer/Picture/Camera/a.jpg. The parent name is replaced by an app string resource when
     * isPictureFolderFile holds.
     */
    public static String buildDisplayPath(String fullPath, Context ctx) {
        String parentDir = FileIoUtils.getParentDirectoryName(fullPath);
        if (isPictureFolderFile(fullPath)) {
            parentDir = ctx.getString(2131231139);
        }
        String displayPath = pictureDirName + File.separator + parentDir + File.separator
                + FileIoUtils.getFileName(fullPath);
        return displayPath;
    }

    public static String extractAsecPackage(String path) {
        String pkgName = null;
        if (path.startsWith("/mnt/asec/")) {
            // 10 is the length of /mnt/asec/. The loop keeps characters up to the first slash, so
            // /mnt/asec/pkg-1/pkg.apk gives pkg-1.
            String sub = path.substring(10);
            char[] chars = sub.toCharArray();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < chars.length && chars[i] != '/'; ++i) {
                sb.append(chars[i]);
            }

            pkgName = sb.toString();
            return pkgName;
        } else {
            return pkgName;
        }
    }

    /**
     * Returns "" for empty input or a path outside the writable root. The kept part starts with
     * the separator, as in /360Transfer/Music/a.mp3.
     */
    public static String stripStoragePrefix(String totalPath) {
        if (TextUtils.isEmpty(totalPath)) {
            return "";
        } else {
            String externalStorageDir = StorageUtils.getWritableStoragePath();
            return totalPath.startsWith(externalStorageDir) ? totalPath.substring(externalStorageDir
                    .length()) : "";
        }
    }
}
