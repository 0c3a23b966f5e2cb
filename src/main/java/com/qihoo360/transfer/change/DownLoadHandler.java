/*
 * Turns download messages into updates of the download activity's shared state: mainList items,
 * per-item views in viewMap keyed by itemId, readyList and flag. msg.what selects the work: 1 is
 * an icon result, 10 an app list result, 20 byte progress, 26 completion, 21 an error, 28 and 29 a
 * flag handshake that flushes readyList, and 30 a per-item view state taken from arg2. When
 * viewMap holds a null view under an id, codes 20, 26 and 21 remove that key. Code 10 on success
 * replaces mainList and rebuilds the grid through buildGrid.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.cloneit.R;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * 下载信号处理handler
 *
 */
class DownLoadHandler extends Handler {
    final ChangePrerequisitesDownLoadActivity activity;

    DownLoadHandler(ChangePrerequisitesDownLoadActivity activity) {
        this.activity = activity;
    }

    /**
     * Every message is handled here. Each path that ends in break reaches the super.handleMessage
     * call at the end, and each early return skips it.
     */
    @Override
    public void dispatchMessage(Message msg) {
        int itemID, result;
        switch (msg.what) {
            // 加载图标
            case 1:
                result = msg.arg1;
                switch (result) {
                    case 1:// 成功
                        Log.d("bibei", "receive DOWNLOADIMAGE_SUCCESS");
                        if (activity.viewMap != null) {
                            if (activity.viewMap.indexOfKey(msg.arg2) != -1) {
                                ChangeDownLoadView2 view = activity.viewMap
                                        .get(msg.arg2);
                                if (view == null) {
                                    return;
                                }
                                ImageView icon = (ImageView) view
                                        .findViewById(R.id.icon);

                                DownloadItem item;
                                // Scans the whole of mainList for items whose itemId equals arg2
                                // and sets the icon from the controller's loaded drawable. A null
                                // drawable leaves the current image in place.
                                for (int i = 0, len = activity.mainList.size(); i < len; i++) {
                                    item = activity.mainList.get(i);
                                    if (msg.arg2 == item.itemId) {
                                        Drawable drawable = activity.controller
                                                .loadImage(item);
                                        if (drawable != null) {
                                            icon.setImageDrawable(drawable);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 0:// 失败
                        Log.d("bibei", "receive DOWNLOADIMAGE_FALSE");
                        // In the failure branch arg2 is read as a position in mainList, bounded to
                        // 0..size-1. That item's versionCode is incremented.
                        if (activity.mainList!=null&&activity.mainList.size() > msg.arg2
                                && msg.arg2 >= 0) {
                            activity.mainList.get(msg.arg2).versionCode++;
                        }
                        break;
                }
                break;
            // 获取列表
            case 10:
                result = msg.arg1;
                if (result == 1) {
                    Log.e("bibei", "receive DOWNLOADAPPLIST_SUCCESS");
                    // A successful list load replaces mainList with the controller's apps for the
                    // "bibei" page and rebuilds the grid. Result 0 only shows tipLayout, and any
                    // other arg1 value does nothing.
                    activity.mainList = activity.controller.getPageApps("bibei");
                    activity.buildGrid();
                } else if (result == 0) {
                    Log.e("bibei", "receive DOWNLOADAPPLIST_FALSE");
                    activity.tipLayout.setVisibility(android.view.View.VISIBLE);
                }
                break;
            // 正在下载
            case 20:
                itemID = msg.arg1;
                if(activity.viewMap!=null){
                    if(activity.viewMap.indexOfKey(itemID) != -1){
                        ChangeDownLoadView2 downLoadView = activity.viewMap.get(itemID);
                        if(downLoadView != null){
                            DownloadItem item = activity.findItem(itemID);

                            // Progress is applied only to a found item in state 1. Any other case
                            // returns without calling super.
                            if (item != null
                                    && item.state == 1) {

                                // msg.obj carries the downloaded byte count as a Long. When it
                                // equals totalSize, the item moves to stage 30, its view shows
                                // 100, and the controller's setPageValue records it for the
                                // "bibei" page.
                                item.downloadedBytes = (Long) msg.obj;
                                if (item.downloadedBytes == item.totalSize) {
                                    item.stage = 30;
                                    downLoadView.setState(30, 100);
                                    activity.controller.setPageValue("bibei",itemID);
                                } else {
                                    // Multiplying by 100L keeps the arithmetic in long before
                                    // dividing. For example, 2,500,000 of 10,000,000 bytes gives
                                    // 25, shown with stage 20.
                                    int percent = (int) (item.downloadedBytes * 100L / item.totalSize);
                                    item.stage = 20;
                                    downLoadView.setState(20, percent);
                                }
                                downLoadView.setChangeItem(item);

                            } else {
                                return;
                            }
                        }else{
                            // A key mapped to a null view is removed from viewMap, so later
                            // messages for this id skip the view work.
                            activity.viewMap.delete(itemID);
                            return;
                        }
                    }
                }
                break;
            // 下载完成
            case 26:
                itemID = msg.arg1;
                // An id that has a view but no item in mainList is ignored, like in the error
                // branch below.
                DownloadItem item = activity.findItem(itemID);
                // Completion sets stage 30 and a full 100 state on the item's view. An id with no
                // viewMap entry changes nothing.
                if(activity.viewMap != null && activity.viewMap.indexOfKey(itemID) != -1){
                    ChangeDownLoadView2 downLoadView = activity.viewMap.get(itemID);
                    if (downLoadView == null) {
                        activity.viewMap.delete(itemID);
                        return;
                    }
                    if (item == null) {
                        return;
                    }
                    item.stage = 30;
                    downLoadView.setChangeItem(item);
                    downLoadView.setState(30, 100);
                }
                break;
            case 21:
                itemID = msg.arg1;
                Log.d("bibei", "recevie DOWNLOAD_ERROR id =" + itemID);
                DownloadItem item2 = activity.findItem(itemID);
                // Errors for unknown ids, or for items in state 3, are dropped before any view is
                // touched.
                if (item2 == null) {
                    return;
                }
                if(item2.state==3){
                    return;
                }

                if(activity.viewMap != null && activity.viewMap.indexOfKey(itemID) != -1){
                    ChangeDownLoadView2 downLoadView = activity.viewMap.get(itemID);
                    if(downLoadView != null){
                        // Stage 60 marks the error on the item, and arg2 is passed through as the
                        // view's second setState argument.
                        item2.stage = 60;
                        downLoadView.setState(item2.stage, msg.arg2);
                        downLoadView.setChangeItem(item2);
                    }else{
                        activity.viewMap.delete(itemID);
                        return;
                    }
                }
                break;
            case 28:
                // Code 28 sets flag and starts every queued readyList item through the controller,
                // putting each item's view in state 10 at 0. readyList is then emptied, so a later
                // 28 does not start the same items again.
                activity.flag=true;
                if(activity.readyList!=null && activity.readyList.size()>0){
                    int len = activity.readyList.size();
                    for (int i = 0; i <len; i++) {
                        activity.controller.startDownApp(activity.readyList.get(i));
                        ((ChangeDownLoadView2)activity.viewMap.get(activity.readyList.get(i).itemId)).setState(10, 0);
                        activity.emptyIcon.setVisibility(View.VISIBLE);
                    }
                    activity.readyList.clear();
                }
                break;
            case 29:
                // Code 29 consumes the flag set by code 28. If the flag is set, it is cleared and
                // handling reaches super; if not, the message is ignored.
                if(activity.flag){
                    activity.flag=false;
                    break;
                }
                return;
            case 30:
                // arg1 is the itemId and arg2 selects the view state: -1 gives 30 at 100, 0 gives
                // 80 at 0, and 1 gives 70 at 100. Any other arg2 changes nothing.
                int m = msg.arg1;
                int n = msg.arg2;
                switch (n) {
                    case -1:
                        if(activity.viewMap != null && activity.viewMap.indexOfKey(m) != -1){
                            ChangeDownLoadView2 downLoadView = activity.viewMap.get(m);
                            if(downLoadView != null){
                                downLoadView.setState(30, 100);
                            }else{
                                return;
                            }
                        }
                        break;
                    case 0:
                        if(activity.viewMap != null && activity.viewMap.indexOfKey(m) != -1){
                            ChangeDownLoadView2 downLoadView = activity.viewMap.get(m);
                            if(downLoadView != null){
                                downLoadView.setState(80, 0);
                            }else{
                                return;
                            }
                        }
                        break;
                    case 1:
                        if(activity.viewMap != null && activity.viewMap.indexOfKey(m) != -1){
                            ChangeDownLoadView2 downLoadView = activity.viewMap.get(m);
                            if(downLoadView != null){
                                downLoadView.setState(70, 100);
                            }else{
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
