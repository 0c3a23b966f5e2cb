/*
 * Navigation bar handler for MainTabActivity. The left button opens DownLoadCenterAcitivity
 * through an explicit intent with no extras, and the right button is ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

class MainTabActionListener implements NavigationBarListener {
    MainTabActionListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        Intent intent=new Intent();
		intent.setClass(activity, DownLoadCenterAcitivity.class);
		activity.startActivity(intent);
    }

    @Override
    public void onRightClick() {
    }


	final MainTabActivity activity;
    }
