package com.qihoo360.transfer.ui.activity;

/**
 * One row in the download center list. status and itemType start at 0; itemType -1 marks a
 * section header, whose section is "Done" or "unDone" and whose totalSize is its row count.
 */
public class DownLoadItem {

    String section;
    String savePath;
    String fileName;
    String iconUrl;
    int status;
    float progress;
    float speed;
    String sourceType;

    int itemType;
    String filePath;
    String showName;
    String url;
    String packageName;
    int versionCode;

    long downloadSize;
    long totalSize;
    final DownLoadCenterAcitivity activity;

    public DownLoadItem(DownLoadCenterAcitivity downloadCenter) {
        activity = downloadCenter;

        status = 0;
        itemType = 0;
    }

}
