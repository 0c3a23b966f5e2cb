package com.qihoo360.transfer.change;

/**
 * Values of DownloadItem.stage.
 */
public class AppState {
    /** Nothing started yet. */
    public static final int NONE = 0;
}
