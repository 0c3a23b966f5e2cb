package com.qihoo360.transfer.util;

/**
 * A key with its value, e.g. an install task: the APK path as key and the package name as value.
 */
public class KeyValuePair {
    public String key;
    public String value;
}
