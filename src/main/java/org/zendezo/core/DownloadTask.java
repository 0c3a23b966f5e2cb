package org.zendezo.core;

import java.io.File;

/**
 * 一个下载任务的信息：url、保存位置、大小和状态
 */
public class DownloadTask {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int STATUS_RETRYING = 9;

    /** 下载中的文件名后缀，完成后去掉 */
    static final String TEMP_SUFFIX = ".temp";

    private final String url;
    private String path;
    private String fileName;
    volatile long totalSize = -1;
    volatile long downloadedSize;
    volatile int status = STATUS_UNKNOWN;
    String eTag;
    String lastModified;

    DownloadTask(String url, String path, String fileName) {
        this.url = url;
        this.path = path;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    /** 保存目录 */
    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    /** 下载完成后的文件路径 */
    public String getFilePath() {
        return path + File.separator + fileName;
    }

    /** 文件总大小，未知为-1 */
    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    File getFile() {
        return new File(path, fileName);
    }

    File getTempFile() {
        return new File(path, fileName + TEMP_SUFFIX);
    }

    @Override
    public String toString() {
        return "DownloadTask{url='" + url + "', file='" + getFilePath() + "', " + downloadedSize + "/" + totalSize
                + ", status=" + status + "}";
    }
}
