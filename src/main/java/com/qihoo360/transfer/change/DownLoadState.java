package com.qihoo360.transfer.change;

/**
 * Values of DownloadItem.state.
 */
public class DownLoadState {
    /** Queued or downloading. */
    public static final int WATING = 1;
    /** Stopped by the user or by the network. */
    public static final int PAUSED = 2;
    /** Taken off the list; saving an item in this state deletes its row. */
    public static final int IDLE = 3;
}
