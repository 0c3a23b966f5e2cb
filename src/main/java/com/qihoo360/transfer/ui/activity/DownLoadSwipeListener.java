/*
 * Swipe listener for a SwipeMenuListView in DownLoadCenterAcitivity; both the swipe-start and
 * swipe-end callbacks are empty, so swiping a row triggers no extra action here.
 */
package com.qihoo360.transfer.ui.activity;

import com.android.swipemenu.listview.SwipeMenuListView;

/**
 * @file : DownLoadSwipeListener.java
 */
class DownLoadSwipeListener implements SwipeMenuListView.OnSwipeListener {
    private final DownLoadCenterAcitivity activity;

    DownLoadSwipeListener(DownLoadCenterAcitivity act) {
        this.activity = act;
    }

    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {
    }
}
