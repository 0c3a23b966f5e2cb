package com.qihoo360.transfer.change;

/**
 * Reasons a download stops, as DownloadTask.notifyFailed passes them: the network type plus one.
 */
public class DownloadError {
    /** No network (network type -1). */
    public static final int SYS_ERR_NETWORK = 0;
}
