package com.qihoo360.transfer.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps a file extension (without the dot, any case) to its FileCategory. Archives and any extension
 * not listed give UNKNOWN.
 */
class CategoryResolver {
    private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList(
            "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v", "webm", "ts"));
    private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList(
            "mp3", "wav", "wma", "aac", "amr", "ogg", "flac", "m4a", "mid", "midi", "ape", "imy"));
    private static final Set<String> DOCUMENT = new HashSet<String>(Arrays.asList(
            "txt", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "epub", "umd", "chm", "ebk"));

    static FileCategory resolve(String ext) {
        if (ext == null) {
            return FileCategory.UNKNOWN;
        }
        String e = ext.toLowerCase();
        if ("apk".equals(e)) {
            return FileCategory.APK;
        }
        if (IMAGE.contains(e)) {
            return FileCategory.IMAGE;
        }
        if (VIDEO.contains(e)) {
            return FileCategory.VIDEO;
        }
        if (AUDIO.contains(e)) {
            return FileCategory.AUDIO;
        }
        if (DOCUMENT.contains(e)) {
            return FileCategory.DOCUMENT;
        }
        return FileCategory.UNKNOWN;
    }
}
