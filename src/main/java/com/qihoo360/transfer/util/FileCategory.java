package com.qihoo360.transfer.util;

/**
 * The kinds of data moved between phones. The constant names are also used as keys (toString) in
 * preferences and in the folders of TransferFileUtils.
 */
public enum FileCategory {
    CONTACT,
    SMS,
    CALLLOG,
    APK,
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    OTHER,
    UNKNOWN
}
