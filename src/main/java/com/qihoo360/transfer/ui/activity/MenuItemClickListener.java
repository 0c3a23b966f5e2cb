/*
 * Relays a swipe-menu click to DownLoadCenterAcitivity.access$6700, passing the activity, the row
 * position and the index of the tapped menu item. The SwipeMenu argument is not used.
 */
package com.qihoo360.transfer.ui.activity;

import com.android.swipemenu.listview.SwipeMenu;
import com.android.swipemenu.listview.SwipeMenuListView;

/**
 * 滑动菜单的点击监听事件
 */
class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final DownLoadCenterAcitivity activity;

    MenuItemClickListener(final DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        DownLoadCenterAcitivity.access$6700(activity, position, index);
    }
}
