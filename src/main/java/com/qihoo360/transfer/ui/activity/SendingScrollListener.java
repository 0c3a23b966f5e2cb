/*
 * Scroll listener that records on the activity whether the list is at rest. When scrolling stops,
 * it takes the top visible row as newView, hides its name label and shows its progress icon.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;

class SendingScrollListener implements AbsListView.OnScrollListener {
    final SendingDataActivity activity;

    SendingScrollListener(final SendingDataActivity activity__) {
        this.activity = activity__;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.activity.isScrollingEnd = true;
            // getChildAt(0) is the top row currently on screen, not necessarily the list's first
            // item.
            this.activity.newView = activity.listView.getChildAt(0);
            ((TextView) this.activity.newView.findViewById(R.id.name)).setVisibility(View.INVISIBLE);
            ((ProgressView) this.activity.newView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
        } else {
            this.activity.isScrollingEnd = false;
        }
    }
}
