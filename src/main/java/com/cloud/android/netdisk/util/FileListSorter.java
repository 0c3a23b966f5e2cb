package com.cloud.android.netdisk.util;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sorts file lists by the initial of each name: a latin letter stands for itself (upper case), a
 * Chinese character for the first letter of its pinyin. Items with the same initial keep their
 * order.
 */
public class FileListSorter {

    /**
     * GB2312 codes (high byte * 256 + low byte) where the characters of each pinyin initial start,
     * for the letters in INITIALS; the last entry ends the table. GB2312 orders its level-1
     * characters by pinyin, so a character's initial is the last start at or below its code.
     */
    private static final int[] SECTION_STARTS = {
        45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896, 50371,
        50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};

    private static final char[] INITIALS = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
        'T', 'W', 'X', 'Y', 'Z'};

    private static FileListSorter instance;

    public static synchronized FileListSorter getInstance() {
        if (instance == null) {
            instance = new FileListSorter();
        }
        return instance;
    }

    public void sort(List list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new FirstLetterComparator(this));
        }
    }

    /**
     * The initial of the first character of s. Anything that is neither a latin letter nor a
     * level-1 GB2312 character is returned as it is.
     */
    String toInitial(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char c = s.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        if (c < 128) {
            return String.valueOf(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(c);
        }
        if (bytes.length < 2) {
            return String.valueOf(c);
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        if (code < SECTION_STARTS[0] || code >= SECTION_STARTS[SECTION_STARTS.length - 1]) {
            return String.valueOf(c);
        }
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= SECTION_STARTS[i]) {
                return String.valueOf(INITIALS[i]);
            }
        }
        return String.valueOf(c);
    }
}
