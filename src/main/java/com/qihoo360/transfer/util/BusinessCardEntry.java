package com.qihoo360.transfer.util;

/**
 * One album of the gallery's cloud album list (loadPicList): its name, its path, and whether its
 * images are merged into it on the new phone.
 */
public class BusinessCardEntry {
    public String name;
    public String path;
    public boolean merge;
}
