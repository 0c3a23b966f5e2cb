package com.qihoo360.transfer.util;

/**
 * One storage volume: its root path, its mount state (Environment.MEDIA_*), its label ("SDCARD" for
 * the primary volume, "SDCARD_EXT" for a removable one) and its total size in bytes.
 */
public class StorageVolume {
    public String path;
    public String state;
    public String label;
    public long size;
}
