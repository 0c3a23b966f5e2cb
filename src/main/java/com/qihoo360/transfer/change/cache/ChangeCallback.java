/*
 * Lets ChangeDataManager report paused, removed and updated items and page selection, and supplies
 * the Context its storage is built from.
 */
package com.qihoo360.transfer.change.cache;

import android.content.Context;

import com.qihoo360.transfer.change.DownloadItem;

public interface ChangeCallback {
    void onAppPaused(DownloadItem item);
    void onAppRemoved(DownloadItem item);
    void onAppUpdated(DownloadItem item);
    void onPageSelected(int pageIndex);
    Context getContext();
}
