/*
 * Plain mutable record of one file entry, with defaults of -1 index and time and zero size and
 * count.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.FileCategory;

public class FileItem {
    public int index = -1;
    public long time = -1;
    public long size = 0;
    public int count = 0;
    public String path = "";
    public FileCategory type = null;
}
