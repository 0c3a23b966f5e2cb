package org.zendezo.core.listener;

import org.zendezo.core.event.DownloadException;

/**
 * 探测url文件信息的回调，在主线程
 */
public interface DetectListener {

    /** 该url已有下载任务 */
    void onDetectExist(String url);

    void onDetectFailed(String url, DownloadException exception);

    /** 新文件：服务器给出的文件名、保存目录和文件大小（未知为-1） */
    void onDetectNew(String url, String fileName, String saveDir, long fileSize);
}
