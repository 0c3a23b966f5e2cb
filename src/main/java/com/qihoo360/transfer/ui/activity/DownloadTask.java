/*
 * A data record for one file listed by the activity, filled in by the file list parser. Status
 * starts at 0, which falls outside the 1 to 4 range the pending checks look for.
 */
package com.qihoo360.transfer.ui.activity;

public class DownloadTask {
    final PreDownLoadActiviry activity;
    String fileId;
    String fileName;
    String imageUrl;
    String downloadUrl;
    String introduction;
    long fileSize;
    String packageName;
    String label;
    int status;
    long downloadedBytes;
    String displayName;
    float progress;
    int stage;
    public DownloadTask(PreDownLoadActiviry activiry) {
        activity = activiry;
        status = 0;
    }

}
