package com.qihoo360.transfer.ui.activity;

/**
 * One row in the download center list. state and errorCode start at 0.
 */
public class DownLoadItem {

    String name;
    String savePath;
    String fileName;
    String iconUrl;
    int state;
    int progress;
    float speed;
    String description;

    int errorCode;
    String packageName;
    String downloadUrl;
    String md5;

    long totalSize;
    long downloadedSize;
    final DownLoadCenterAcitivity activity;

    public DownLoadItem(DownLoadCenterAcitivity downloadCenter) {
        activity = downloadCenter;

        state = 0;
        errorCode = 0;
    }

}
