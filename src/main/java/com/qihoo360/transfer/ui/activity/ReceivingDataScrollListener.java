/*
 * Tracks whether the receiving list is at rest and stores it in activity.isScrollingEnd, which
 * ReceivingDataCallback checks before posting category updates. When scrolling stops, it also
 * hides the tip text and shows the progress bar in the first visible row.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;

class ReceivingDataScrollListener implements AbsListView.OnScrollListener {
    final ReceivingDataActivity activity;

    ReceivingDataScrollListener(final ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final AbsListView paramAbsListView, final int paramInt) {
        if (paramInt == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.activity.isScrollingEnd = true;
            // getChildAt(0) is the first row currently on screen, not adapter position 0; it is
            // kept in activity.newView.
            this.activity.newView = this.activity.listView.getChildAt(0);
            final TextView localTextView = (TextView) this.activity.newView.findViewById(R.id.mProgresstTipTxt);
            ((TextView) this.activity.newView.findViewById(R.id.mProgresstTxt)).setVisibility(View.INVISIBLE);
            ((ProgressView) this.activity.newView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } else {
            // Any state other than idle, such as a touch scroll or a fling, holds back category
            // messages until scrolling ends.
            this.activity.isScrollingEnd = false;
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
}
