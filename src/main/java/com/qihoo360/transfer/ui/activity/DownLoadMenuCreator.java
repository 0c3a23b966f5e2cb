package com.qihoo360.transfer.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.android.swipemenu.listview.SwipeMenu;
import com.android.swipemenu.listview.SwipeMenuCreator;
import com.android.swipemenu.listview.SwipeMenuItem;
import com.qihoo360.cloneit.R;

/**
 * Gives every download row one swipe action: a delete item with a red background, a cancel
 * icon and the word Delete.
 */
class DownLoadMenuCreator implements SwipeMenuCreator {

    final DownLoadCenterAcitivity activity;

    DownLoadMenuCreator(DownLoadCenterAcitivity downLoadCenterAcitivity) {
        activity = downLoadCenterAcitivity;
    }

    @Override
    public void create(SwipeMenu menu) {
        /**
         * 新建一个菜单
         */
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());

        /**
         * 设置背景
         */
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));

        /**
         * 设置宽度
         */
        deleteItem.setWidth(DownLoadCenterAcitivity.access$2700(activity, 90));

        /**
         * 设置图标
         */
        deleteItem.setIcon(R.drawable.sat_notify_cancel);
        deleteItem.setTitle(activity.getString(R.string.download_delete_task_ok));
        /**
         * 添加到菜单栏
         */
        menu.addMenuItem(deleteItem);
    }

}
