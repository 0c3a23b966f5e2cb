/*
 * Picks where the netdisk app reads and writes files on device storage, and lists files and paths
 * for display. Locations are tried in a fixed fallback order: the saved "download_path" setting,
 * then primary external storage, then several fixed mount points. Most candidates are accepted
 * only when they exist, are writable and have at least 10240 KB free, as measured by
 * getAvailableSpaceKb. Volume paths and mount states come from StorageManager methods reached
 * through reflection, and failures there are logged and reported as null or -1. The static fields
 * type and cachedList hold the last file-type query made through loadFileList.
 */
package com.cloud.android.netdisk.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cloud.android.common.resource.StringResolver;
import com.cloud.android.netdisk.d.FileDataManager;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static String defaultPath = "/sdcard/我的相机/";
    public static List pathList = new ArrayList<String>();
    /**
     * Replaced on each loadFileList call by the list that FileDataManager returns.
     */
    public static ArrayList cachedList = new ArrayList();
    /**
     * Stays at -1 until loadFileList records the requested file type.
     */
    public static int type = -1;
    public static String currentDir = "";
    private static String sha1Primary = "25527438bb95573816dc09d69f3c4ff6754fcacc";
    private static String sha1Secondary = "5eb746465a5248a67457a1788f9627f0a88d233a";
    
    /**
     * Returns 1 when the volume reports Environment.MEDIA_MOUNTED (compared ignoring case) and 0
     * for any other state. It returns -1 when the service is missing or the reflective call throws
     * one of the caught exceptions.
     */
    private static int getVolumeMountState(String mountPoint,
            Context context) {
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            try {
                Method methodGetVolumeState = null;
                // getDeclaredMethod finds only methods declared on the runtime class itself, and
                // setAccessible allows the call even if that method is not public.
                methodGetVolumeState = storageManager.getClass()
                        .getDeclaredMethod("getVolumeState",
                                new Class[] { String.class });
                methodGetVolumeState.setAccessible(true);
                String res = (String) methodGetVolumeState.invoke(
                        storageManager, new Object[] { mountPoint });
                return (Environment.MEDIA_MOUNTED.equalsIgnoreCase(res) ? 1
                        : 0);
            } catch (NoSuchMethodException e1) {
                Log.error("CDataDefine",
                        "isSdcardMounted, NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.error("CDataDefine",
                        "isSdcardMounted, IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.error("CDataDefine",
                        "isSdcardMounted, IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.error("CDataDefine",
                        "isSdcardMounted, InvocationTargetException");
            }
        }
        return -1;
    }

    
    /**
     * The saved setting is used only while it is still writable with at least 10240 KB free.
     * Otherwise the first usable candidate is chosen. Example: with no setting and 50000 KB free
     * on external storage, the result is "<external root>/netdisk".
     */
    public static String getDownloadPath(Context context) {
        String path = "";

        String settingsPath = SettingsStore.getString(context, "download_path");
        if (!TextUtils.isEmpty(settingsPath) && isPathWritable(settingsPath)) {
            path = settingsPath;
        } else {
            if (isExternalStorageAvailable()) {
                path = Environment.getExternalStorageDirectory().getPath() + "/netdisk";
            } else if (isPathWritable("/mnt/sdcard/external_sd/")) {
                path = "/mnt/sdcard/external_sd/" + "/netdisk";
            } else if (isPathWritable("/mnt/sdcard2/")) {
                path = "/mnt/sdcard2/" + "/netdisk";
            }else{
            	// Unlike the branches above, this one checks only existence and writability, not
            	// free space.
            	File file = new File("/udisk/");
                if (file != null && file.exists() && file.canWrite()){
                	path = "/udisk/" + "netdisk";
                }
            }
            // isPathWritable requires the folder to exist already, so a netdisk folder that is
            // created only below is not saved to the setting on this call; an empty path is never
            // saved.
            if (isPathWritable(path)){
            	File rDir = new File(path);
    	        if (null != rDir) {
                    SettingsStore.putString(context, "download_path", rDir.getAbsolutePath());
                }
            }
        }

        // When no candidate matched, path stays "" and is returned unchanged.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A folder that could not be created or written falls back to getDefaultDirectory,
            // which can itself return "".
            if (!file.canWrite()) {
                path = getDefaultDirectory();
            } else {
                // remove .nomedia from the download folder
                try {
                    // A .nomedia file makes the Android media scanner skip a folder, so deleting
                    // it lets gallery and music apps index downloaded files.
                    File nomedia = new File(path, ".nomedia");
                    if (nomedia.exists()) {
                        nomedia.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // and from its parent folder
                try {
                    File download = new File(path);
                    File nomedia = new File(download.getParent(), ".nomedia");
                    if (nomedia.exists()) {
                        nomedia.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;

    }
    
    /**
     * Synchronized on the class, so concurrent callers cannot interleave their updates to type and
     * cachedList. The list returned is the same object stored in cachedList.
     */
    synchronized public static List loadFileList(Context context, int fileType){
    	// This empties the list object handed out by the previous call, so a caller still holding
    	// that list sees it become empty.
    	cachedList.clear();
    	type = fileType;
    	
		cachedList = FileDataManager.getInstance().getAllFileByType(context, fileType);
		
    	return cachedList;
    }
    
    /**
     * An empty path lists the root from getStorageRoot; any other path lists that directory.
     * Entries are File objects in listFiles order, unsorted, and the list is empty when there is
     * no usable root or listFiles returns null.
     */
    public static List listDirectory(Context context, String path) {
    	List fileList = new ArrayList();
    	
    	if (TextUtils.isEmpty(path)) {
			String storageRoot = getStorageRoot();
				
			if (!TextUtils.isEmpty(storageRoot)) {
				File dir = new File(storageRoot);
				File[] fs = dir.listFiles();
	    		
				if (null != fs && fs.length > 0) {
					for(File f : fs)
						fileList.add(f);
				}
			}
		} else {
			File dir = new File(path);
			File[] fs = dir.listFiles();
    		
			if (null != fs) {
				for(File f : fs)
					fileList.add(f);
			}
		}
    	
    	return fileList;
	}
    
    /**
     * 外部存储剩余空间不小于10M时视为可用
     */
    public static boolean isExternalStorageAvailable() {
        long availableSpare = getExternalStorageFreeSpace();
        // getExternalStorageFreeSpace reports KB, so 10240 means 10 MB; storage that is not
        // mounted reports 0 and fails this test.
        return availableSpare >= 10240;
    }
    
    public static boolean isPathWritable(String path) {
        File file = new File(path);
        if (file != null && file.exists() && file.canWrite()) {
            // A path that StatFs cannot read counts as 0 KB here and is rejected.
            return getAvailableSpaceKb(path) >= 10240; 
        }
        return false;
    }
    
    /**
     * 获取外部存储剩余空间(KB)
     * @return 0表示没有存储或无法使用
     */
    public static long getExternalStorageFreeSpace() {
        long space = 0;
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including mounted read-only, falls through and reports 0.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null) {
                return 0;
            }
            return getAvailableSpaceKb(dir.getPath());
        }
        return space;
    }
    
    /**
     * Turns a path into a user-facing label by swapping a known mount prefix for a localized name
     * and prefixing the localized phone label. Prefixes are checked in order, and
     * FormatUtils.storagePath is tried first. Example: an existing directory "/udisk/Music"
     * becomes phone label + "/" + udisk label + "/Music".
     */
    public static String getDisplayPath(Context context, String path) {
    	
    	StringBuilder str = new StringBuilder(normalizePath(path));
    	// normalizePath returns "" for paths that are neither a file nor a directory, so a path
    	// that does not exist shows only the phone label.
    	if (TextUtils.isEmpty(path) || str.length() == 0)
    		return StringResolver.getString(context, "coolcloud_netdisk_mobile_phone") + str.toString();
    	if (path.startsWith(FormatUtils.storagePath)) {
    		// The end index is the prefix length because startsWith places the prefix at index 0.
    		str.replace(str.indexOf(FormatUtils.storagePath),
    				FormatUtils.storagePath.length(), "/" +
    					StringResolver.getString(context, "coolcloud_netdisk_textview_udisk"));
    	} else if (path.startsWith("/storage/sdcard1")) {
    		str.replace(str.indexOf("/storage/sdcard1"),
    				"/storage/sdcard1".length(), "/" +
    					StringResolver.getString(context, "coolcloud_netdisk_textview_sd_card"));
    	} else if (path.startsWith("/mnt/sdcard2")) {
    		// Paths on this mount get the SD card label with "1" appended.
    		str.replace(str.indexOf("/mnt/sdcard2"),
    				"/mnt/sdcard2".length(), "/" +
    					StringResolver.getString(context, "coolcloud_netdisk_textview_sd_card") + "1");
    	}else if(path.startsWith("/udisk")){
    		str.replace(str.indexOf("/udisk"),
    				"/udisk".length(), "/" +
    					StringResolver.getString(context, "coolcloud_netdisk_textview_udisk"));
    	}
    	return StringResolver.getString(context, "coolcloud_netdisk_mobile_phone") + str.toString();
    }
    
    /**
     * Returns the last path segment, because File drops trailing separators: "/a/b.txt" gives
     * "b.txt" and "/a/dir/" gives "dir"; empty input gives "".
     */
    public static String getFileName(String sPath){
    	String fileName = "";
    	if(TextUtils.isEmpty(sPath)){
    		return fileName;
    	}
    	
    	File file = new File(sPath);
    	if(null != file){
    		fileName = file.getName();
    	}
    	return fileName;
    }
        
    public static ArrayList getMountedPaths(Context context) {
    	// This local list is separate from the static pathList field.
    	ArrayList pathList = new ArrayList();
    	String[] paths = StorageUtils.getVolumePaths(context);
    	if (paths == null) {
    		return pathList;
    	}
    	
    	for (String path : paths) {
			// Volumes whose state lookup fails (-1) are dropped along with unmounted ones.
			if (getVolumeMountState(path, context) == 1) {
				pathList.add(path);
			}
		}
    	return pathList;
    }
    
    /**
     * An existing file yields File.getPath, which collapses repeated and trailing separators. An
     * existing directory is returned exactly as passed in. Anything else is logged and yields "",
     * and a null path makes the File constructor throw, which is swallowed, so the result is again
     * "".
     */
    public static String normalizePath(String path) {
        String curPath = "";
        try {
            File file = new File(path);
            if (file.isFile()) {
                curPath = file.getPath();
            } else if(file.isDirectory()){
                curPath = path;
            } else {
                Log.error("FileUtils", "path is error: " + path);
            }
        } catch (Exception e) {}
        return curPath;
    }
    
    public static boolean isUdiskWritable() {
        File file = new File("/udisk/");
        if (file != null && file.exists() && file.canWrite()) {
        	return true;
        }
        return false;
    }
    
	/**
	 * Uses getMethod, which finds only public methods, including inherited ones. The result is
	 * null for a null context, a missing service or any of the caught reflection failures.
	 */
	private static String[] getVolumePaths(Context context) {
		String[] paths = null;
		
        if (context != null) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null)
            {
                try
                {
                    Method m = sm.getClass().getMethod("getVolumePaths");
                    paths = (String[]) m.invoke(sm);
                }
                catch (NoSuchMethodException err)
                {
                    Log.error("CDataDefine", "getVolumePaths, NoSuchMethodException");
                }
                catch (IllegalArgumentException err)
                {
                    Log.error("CDataDefine", "getVolumePaths, IllegalArgumentException");
                }
                catch (IllegalAccessException err)
                {
                    Log.error("CDataDefine", "getVolumePaths, IllegalAccessException");
                }
                catch (InvocationTargetException err)
                {
                    Log.error("CDataDefine", "getVolumePaths, InvocationTargetException");
                }
            }
        }
        return paths;
    }
	
	/**
	 * Uses the same fallback order as getStorageRoot but appends a netdisk folder. Only the
	 * external and udisk branches create that folder; the other branches return the path without
	 * creating it. The result is "" when no location qualifies.
	 */
	public static String getDefaultDirectory() {
    	
    	String path = "";
    	if(isExternalStorageAvailable() ){
            File file = null;
            path = Environment.getExternalStorageDirectory().getPath() + "/netdisk/";
            file = new File(path);
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    	}else if (isPathWritable("/storage/emulated/0/")) {
    		path = "/storage/emulated/0/" + "/netdisk";
    	} else if (isPathWritable("/mnt/sdcard/external_sd/")) {
    		path = "/mnt/sdcard/external_sd/" + "/netdisk";
    	} else if (isPathWritable("/mnt/sdcard2/")) {
    		path = "/mnt/sdcard2/" + "/netdisk";
    	}else if (isUdiskWritable()) {
    		File file = null;
    		path = "/udisk/" + "/netdisk/";
    		file = new File(path);
    		if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    	return path;
    }
	
	/**
	 * Returns the first location that passes its check, or "" if none does. The external branch
	 * returns the directory without a trailing slash, while the fixed mount points keep theirs.
	 */
	public static String getStorageRoot(){
        String path = "";
        if(isExternalStorageAvailable()){
        	path = Environment.getExternalStorageDirectory().getPath();
        } else if (isPathWritable("/storage/emulated/0/")) {
            path = "/storage/emulated/0/";
        } else if (isPathWritable("/mnt/sdcard/external_sd/")) {
            path = "/mnt/sdcard/external_sd/";
        } else if (isPathWritable("/mnt/sdcard2/")) {
            path = "/mnt/sdcard2/";
        } else if(isUdiskWritable()){
        	path = "/udisk/";
        }
        return path;
	}
	
	public static boolean isFileNonEmpty(String sFilePath) {
		if (TextUtils.isEmpty(sFilePath)) {
			return false;
		}
		File file = new File(sFilePath);
		if (file != null && file.exists() && file.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the parent directory with a trailing slash. For example, "/a/b/c.txt" gives "/a/b/"
	 * and "/a/b/" gives "/a/". Empty input, or a path with no slash such as "abc", gives "/".
	 */
	public static String getParentPath(String sPath) {
		String sParent = "/";
		
		if (TextUtils.isEmpty(sPath)) {
			return sParent;
		}
		
		if (sPath.endsWith("/")) {
			sParent = sPath.substring(0, sPath.length() - 1);
		} else {
			int nIndex = sPath.lastIndexOf("/");

			if (-1 != nIndex) {
				sParent = sPath.substring(0, nIndex + 1);
			}
		}
		
		// For input without a trailing slash, sParent already ends at a slash and this step
		// changes nothing. After a trailing slash was stripped, it cuts back to the parent: "/a/b"
		// becomes "/a/".
		int nIndex = sParent.lastIndexOf("/");

		if (-1 != nIndex) {
			sParent = sParent.substring(0, nIndex + 1);
		}
		
		return sParent;
	}
    
    private static long getAvailableSpaceKb(String path) {
        long availableSpare = 0;
        try {
            StatFs fs = new StatFs(path);
            // Both factors are cast to long before multiplying so that large volumes do not
            // overflow int. Example: 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, which
            // divides down to 8,000,000 KB (integer division rounds down).
            long availSize = (long)fs.getAvailableBlocks() * (long)fs.getBlockSize();
            availableSpare = availSize / 1024;
        } catch (Exception e) {
            // unreadable path: report no free space
        }
        return availableSpare;
    }
    
    public static String getExternalStoragePath() {
    	// Unlike getStorageRoot, this applies no mount-state or free-space check.
    	return Environment.getExternalStorageDirectory().getPath();
    }
}
