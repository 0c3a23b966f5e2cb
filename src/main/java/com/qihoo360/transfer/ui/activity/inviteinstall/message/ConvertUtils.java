package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin (Latin letters without tones); other text is kept.
 */
public class ConvertUtils {

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
    }
}
