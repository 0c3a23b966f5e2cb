/*
 * Holds static tables of scan inputs: package names, directories under external storage, and
 * file-name extension sets. Every table is filled in a static initializer when the class is first
 * loaded, so the Environment and StorageUtil paths are read once then and are not refreshed if
 * storage changes later. The extension arrays are copied into HashSets for constant-time lookups.
 */
package com.qihoo360.mobilesafe.businesscard;

import android.os.Environment;

import com.qihoo360.transfer.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ScanPaths {

    /**
     * Package names kept as plain strings; nothing here checks whether they are installed.
     */
    public static ArrayList rootPackages = new ArrayList();

    static {
        rootPackages.add("com.noshufou.android.su");
        rootPackages.add("com.qihoo.root");
        rootPackages.add("com.lbe.security.miui");
        rootPackages.add("com.lbe.security.su");
        rootPackages.add("com.lbe.security.shuame");
        rootPackages.add("eu.chainfire.supersu");
        rootPackages.add("com.miui.uac");
    }

    public static ArrayList videoDirs = new ArrayList();

    static {
        final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        videoDirs.add(new File(sdcardPath + "/Video"));
    }

    /**
     * Lowercase and without dots. HashSet lookups are exact and case-sensitive, so an extension
     * must be passed in this form to match.
     */
    private static final String[] videoExtensions = {
            "flv", "f4v", "wmv", "rmvb", "mov", "mkv", "avi"
    };
    public static final HashSet videoExtensionSet = new HashSet();
    static {
        for(String e : videoExtensions)
            videoExtensionSet.add(e);
    }

    public static final String[] ebookExtensions = {
            "txt", "chm", "umd", "ndz",
            "jar", "epub", "fb2", "lit", "lrf",
            "mobi", "pdb", "pdf", "pmlz", "rb",
            "rtf", "tcr", "doc", "docx",
            "ebk2", "zip", "ndb", "ndb1", "ndb2",
            "mosc", "xtdm", "xebk"
    };
    public static final HashSet ebookExtensionSet = new HashSet();
    static {
        for(int i = 0; i < ebookExtensions.length; ++i)
            ebookExtensionSet.add(ebookExtensions[i]);
    }
    
    /**
     * backupFileNameSet.contains matches these strings exactly, not as prefixes or suffixes.
     */
    public static final String[] backupFileNames = {
        "log", ".json", "mmssmsexport", "contactexport", "calllogexport",
        "wifi.conf", "transfer.prepare",
        "funambol.txt", "daemon.txt", "antitheft_daemon.txt", "antitheft.txt"
    };
    public static final HashSet<String> backupFileNameSet = new HashSet<String>();
    static {
        for(int i = 0; i < backupFileNames.length; ++i){
            backupFileNameSet.add(backupFileNames[i]);
        }
    }

    /**
     * Fixed reader and download folders under the external storage root. Each entry is only a
     * path, and the directory need not exist.
     */
    public static final ArrayList ebookDirs = new ArrayList();
    static {
        final String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        ebookDirs.add(new File(sdCard + "/iReader/books"));
        ebookDirs.add(new File(sdCard + "/91PandaReader"));
        ebookDirs.add(new File(sdCard + "/mbook"));
        ebookDirs.add(new File(sdCard + "/byread"));
        ebookDirs.add(new File(sdCard + "/ebook"));
        ebookDirs.add(new File(sdCard + "/KingReader"));
        ebookDirs.add(new File(sdCard + "/book"));
        ebookDirs.add(new File(sdCard + "/books"));
        ebookDirs.add(new File(sdCard + "/ebooks"));
        ebookDirs.add(new File(sdCard + "/dianzishu"));
        ebookDirs.add(new File(sdCard + "/\u7535\u5b50\u4e66"));
        ebookDirs.add(new File(sdCard + "/QQReader/books"));
        ebookDirs.add(new File(sdCard + "/QQReader/Download"));
        ebookDirs.add(new File(sdCard + "/document/epubReader/"));
        ebookDirs.add(new File(sdCard + "/360Download/express_mini/"));
        ebookDirs.add(new File(sdCard + "/MHMPComic/mosc/"));
        ebookDirs.add(new File(sdCard + "/WawaCartoon/xtdm/"));
    }

    /**
     * The first four entries come from StorageUtil and the rest are fixed mount paths, all added
     * whether or not the directory exists.
     */
    public static ArrayList sdCardDirs = new ArrayList();
    static {
        sdCardDirs.add(StorageUtil.getPrimaryStorageDir());
        sdCardDirs.add(StorageUtil.getSecondaryStorageDir());
        sdCardDirs.add(StorageUtil.getTertiaryStorageDir());
        sdCardDirs.add(StorageUtil.getQuaternaryStorageDir());
        sdCardDirs.add(new File("/mnt/emmc"));
        sdCardDirs.add(new File("/mnt/extSdCard"));
        sdCardDirs.add(new File("/mnt/sdcard/SD_CARD"));
        sdCardDirs.add(new File("/mnt/sdcard/extra_sd"));
        sdCardDirs.add(new File("/mnt/extrasd_bind"));
        sdCardDirs.add(new File("/mnt/sdcard/ext_sd"));
        sdCardDirs.add(new File("/storage/extSdCard"));
        sdCardDirs.add(new File("/storage/sdcard1"));
        sdCardDirs.add(new File("/mnt/sdcard/external_SD"));  
        sdCardDirs.add(new File("/mnt/sdcard/external_sd"));  
    }
}
