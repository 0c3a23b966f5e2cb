/*
 * Maps each FileCategory constant's ordinal to a small case number (IMAGE 1, VIDEO 2, DOCUMENT 3,
 * APK 4, AUDIO 5) so an int switch can branch on a category; slots left unset stay 0.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

class FileTypeSwitchMap2 {
    /**
     * Sized from FileCategory.values() when the class loads, so the array covers every constant
     * present at runtime, including any that get no case number.
     */
    static final int[] $SwitchMap$com$qihoo360$transfer$util$FileCategory = new int[FileCategory.values().length];
    static {
        // Each assignment has its own try, so if a listed constant is missing from the runtime
        // enum, NoSuchFieldError skips only that entry and the others still load.
        try {
            $SwitchMap$com$qihoo360$transfer$util$FileCategory[FileCategory.IMAGE
                    .ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$qihoo360$transfer$util$FileCategory[FileCategory.VIDEO
                    .ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$qihoo360$transfer$util$FileCategory[FileCategory.DOCUMENT
                    .ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$qihoo360$transfer$util$FileCategory[FileCategory.APK
                    .ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$qihoo360$transfer$util$FileCategory[FileCategory.AUDIO
                    .ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
