/*
 * Orders DownloadItem objects for the lists ChangeDataManager sorts. Comparison falls through four
 * keys in turn: sourceType, then priority when errorCode differs, then stage 30 placed later, then
 * retryCount.
 */
package com.qihoo360.transfer.change.cache;

import com.qihoo360.transfer.change.DownloadItem;

import java.util.Comparator;

class AppOrderComparator implements Comparator {
    final ChangeDataManager owner;

    AppOrderComparator(ChangeDataManager dataManager) {
        this.owner = dataManager;
    }

    /**
     * Returns the first differing key's difference, ascending. Example: sourceType 1 against 2
     * gives -1, so the first item sorts earlier; a first sourceType of -1000 skips this key
     * entirely.
     */
    public int compareApps(DownloadItem downloadItem1, DownloadItem downloadItem2) {
        if (downloadItem1.sourceType != downloadItem2.sourceType
                && downloadItem1.sourceType != -1000)
            return downloadItem1.sourceType - downloadItem2.sourceType;
        if (downloadItem1.errorCode != downloadItem2.errorCode)
            return downloadItem1.priority - downloadItem2.priority;
        if (downloadItem1.stage == 30 && downloadItem2.stage != 30)
            return 1;
        if (downloadItem1.retryCount != downloadItem2.retryCount)
            return downloadItem1.retryCount - downloadItem2.retryCount;
        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareApps((DownloadItem) lhs, (DownloadItem) rhs);
    }
}
