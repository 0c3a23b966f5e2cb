package org.zendezo.core.event;

/**
 * 下载任务发生的变化
 */
public enum TaskEvent {
    /** 状态变化 */
    STATUS,
    /** 已下载大小变化 */
    DOWNLOADED_SIZE,
    /** 文件总大小或文件名确定 */
    FILE_INFO
}
