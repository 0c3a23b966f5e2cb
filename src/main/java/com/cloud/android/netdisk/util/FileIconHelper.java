package com.cloud.android.netdisk.util;

import android.content.Context;

import com.cloud.android.netdisk.R;

import java.util.Locale;

/**
 * Picks a file's type code and icon from its extension. Codes: 1 picture, 2 music, 3 video,
 * 4 document, 5 apk, 6 other, 10 archive, 11 presentation, 12 pdf.
 */
public class FileIconHelper {

    private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] MUSIC = {"mp3", "wav", "aac", "amr", "flac", "ogg", "m4a", "wma", "mid", "midi"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "rmvb", "rm", "flv", "wmv", "mpg", "mpeg", "m4v"};
    private static final String[] DOCUMENT = {"doc", "docx", "txt", "xls", "xlsx", "wps", "rtf", "epub", "umd"};
    private static final String[] ARCHIVE = {"rar", "zip", "7z", "tar", "gz"};
    private static final String[] PRESENTATION = {"ppt", "pptx"};

    private static FileIconHelper instance;

    public static synchronized FileIconHelper getInstance() {
        if (instance == null) {
            instance = new FileIconHelper();
        }
        return instance;
    }

    /**
     * The type code of the file at path, from its extension; 6 when it has none or an unknown one.
     */
    public int getFileIcon(String path) {
        String ext = getExtension(path);
        if (contains(PICTURE, ext)) {
            return 1;
        } else if (contains(MUSIC, ext)) {
            return 2;
        } else if (contains(VIDEO, ext)) {
            return 3;
        } else if (contains(DOCUMENT, ext)) {
            return 4;
        } else if ("apk".equals(ext)) {
            return 5;
        } else if (contains(ARCHIVE, ext)) {
            return 10;
        } else if (contains(PRESENTATION, ext)) {
            return 11;
        } else if ("pdf".equals(ext)) {
            return 12;
        }
        return 6;
    }

    /**
     * The drawable for a folder, or for a file of path's type.
     */
    public int getIconResId(Context context, boolean isFolder, String path) {
        if (isFolder) {
            return R.drawable.coolcloud_netdisk_yl_coolcloud_yunfile_icon_list_cloudfile;
        }
        switch (getFileIcon(path)) {
            case 1:
                return R.drawable.coolcloud_file_type_picture;
            case 2:
                return R.drawable.coolcloud_file_type_music;
            case 3:
                return R.drawable.coolcloud_file_type_vedio;
            case 4:
                return R.drawable.coolcloud_file_type_word;
            case 5:
                return R.drawable.coolcloud_file_type_apk;
            case 10:
                return R.drawable.coolcloud_file_type_rar;
            case 11:
                return R.drawable.coolcloud_file_type_ppt;
            case 12:
                return R.drawable.coolcloud_file_type_pdf;
            default:
                return R.drawable.coolcloud_file_type_other;
        }
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static boolean contains(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
