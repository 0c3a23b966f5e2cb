/*
 * Reacts to network type changes by scanning the activity's items for any task whose status is
 * from 1 to 4. If one is found, the new type 0 brings up a confirm dialog and types 2 or 3 bring
 * up a retry dialog. The last seen type is kept on the activity, so repeated reports of the same
 * type do nothing.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.NetworkStateListener;

class DownloadStateListener implements NetworkStateListener {
    final PreDownLoadActiviry activity;

    DownloadStateListener(PreDownLoadActiviry activiry) {
        activity = activiry;
    }

    @Override
    public void onNetworkStateChanged(int newType) {
        if (activity.networkType != newType) {
            // The type is stored before the switch, so a type such as 1 is remembered with no
            // dialog, and a later move back to 0, 2 or 3 still runs the scan.
            activity.networkType = newType;
            switch (newType) {
                case 0:
                    boolean hasPendingTasks = false;
                    if (activity.items != null
                            && activity.items.size() > 0) {
                        int numitems = activity.items.size();
                        for (int itemIndex = 0; itemIndex < numitems; itemIndex++) {
                            DownloadTask dtask = (DownloadTask) activity.items
                                    .get(itemIndex);
                            // The scan never stops early; the flag stays true once any item is in
                            // range, so statuses 0, 3 and 5 give true.
                            hasPendingTasks = (dtask.status > 0 && dtask.status <= 4) ? true
                                    : hasPendingTasks;
                        }
                    }
                    if (hasPendingTasks)
                        activity.showConfirmDialog();
                    break;
                case 2:
                case 3:
                    // Same scan as above: a change from 0 to 2 with one task at status 2 shows the
                    // retry dialog.
                    hasPendingTasks = false;
                    if (activity.items != null
                            && activity.items.size() > 0) {
                        int numitems = activity.items.size();
                        for (int itemIndex = 0; itemIndex < numitems; itemIndex++) {
                            DownloadTask dtask = (DownloadTask) activity.items
                                    .get(itemIndex);
                            hasPendingTasks = (dtask.status > 0 && dtask.status <= 4) ? true
                                    : hasPendingTasks;
                        }
                    }
                    if (hasPendingTasks)
                        activity.showRetryDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
