/*
 * Reacts to network broadcasts for the download activity. It compares ChangeUtils.getNetworkType
 * with the static ChangeController.DEFAULT_STATE, so a broadcast that reports the last seen type
 * does nothing. On a change, and only while mainList has items, the views of state-1 items are
 * refreshed from each item's stage and byte counts. Type 1 then dismisses any open dialog. Type 0
 * shows the Wi-Fi dialog and any other type shows the warning dialog, each only when some item is
 * in state 1.
 */
package com.qihoo360.transfer.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;

/**
 * 广播监听器 监听网络状态变化。
 *
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final ChangePrerequisitesDownLoadActivity activity;

    NetworkChangeReceiver(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int net = ChangeUtils
                .getNetworkType(activity.getApplicationContext());
        if (ChangeController.DEFAULT_STATE != net) {
            // DEFAULT_STATE is static, so the last seen network type is kept across receiver
            // instances in the process.
            ChangeController.DEFAULT_STATE = net;
            // The stored type is updated before this check, so a change that arrives while
            // mainList is empty is not acted on later.
            if (activity.mainList != null
                    && activity.mainList.size() != 0) {

                Log.e("bibei", "net = " + net);
                // 如果是wifi
                if (net == 1) {
                    int len = activity.mainList.size();
                    if (activity.readyList == null) {
                        activity.readyList = new ArrayList<DownloadItem>();
                    }
                    // On this path readyList is only created if needed and emptied; nothing is
                    // added back to it.
                    activity.readyList.clear();
                    DownloadItem item;
                    for (int i = 0; i < len; i++) {
                        item = activity.mainList.get(i);
                        // Only state-1 items that still need downloading get their view refreshed.
                        // Percent is downloadedBytes*100/totalSize, so 300 of 1200 bytes gives 25.
                        if (item.state == 1
                                && item.needsDownload()) {
                            if(activity.viewMap != null){
                                if(activity.viewMap.indexOfKey(item.itemId) >= 0){
                                    ChangeDownLoadView2 downLoadView = activity.viewMap.get(item.itemId);
                                    downLoadView.setChangeItem(item);
                                    int percent = (int) (item.downloadedBytes * 100L / item.totalSize);
                                    downLoadView.setState(item.stage, percent);
                                }else{
                                    continue;
                                }
                            }else{
                                continue;
                            }
                        }
                    }
                    // The shared dialog, if one exists, is dismissed after the views are
                    // refreshed.
                    if (activity.dialog != null) {
                        activity.dialog.dismiss();
                    }

                } else if (net == 0) {
                    // hasPre records whether any item is in state 1. The Wi-Fi dialog appears only
                    // then, after every matching view is refreshed.
                    boolean hasPre = false;
                    DownloadItem item;
                    if (activity.mainList != null
                            && activity.mainList.size() > 0) {

                        for (int i = 0, len = activity.mainList.size(); i < len; i++) {
                            item = activity.mainList.get(i);
                            if (item.state == 1) {
                                hasPre = true;
                                if(activity.viewMap != null){
                                    if(activity.viewMap.indexOfKey(item.itemId) >= 0){
                                        ChangeDownLoadView2 downLoadView = activity.viewMap.get(item.itemId);
                                        downLoadView.setChangeItem(item);
                                        int percent = (int) (item.downloadedBytes * 100L / item.totalSize);
                                        downLoadView.setState(item.stage, percent);
                                    }
                                }
                            }
                        }
                    }
                    if (hasPre) {
                        activity.showWifiDialog();
                    }
                }else{
                    // Every network type other than 0 and 1 takes this path. It refreshes the same
                    // state-1 views, then shows the warning dialog instead.
                    boolean hasPre = false;
                    DownloadItem item;
                    if (activity.mainList != null
                            && activity.mainList.size() > 0) {

                        for (int i = 0, len = activity.mainList.size(); i < len; i++) {
                            item = activity.mainList.get(i);
                            if (item.state == 1) {
                                hasPre = true;
                                if(activity.viewMap != null){
                                    if(activity.viewMap.indexOfKey(item.itemId) >= 0){
                                        ChangeDownLoadView2 downLoadView = activity.viewMap.get(item.itemId);
                                        downLoadView.setChangeItem(item);
                                        int percent = (int) (item.downloadedBytes * 100L / item.totalSize);
                                        downLoadView.setState(item.stage, percent);
                                    }
                                }
                            }
                        }
                    }
                    if (hasPre) {
                        activity.showWarningDialog();
                    }
                }

            }
        }
    }
}
