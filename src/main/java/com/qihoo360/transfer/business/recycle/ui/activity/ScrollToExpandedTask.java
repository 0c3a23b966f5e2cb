/*
 * Runnable posted when the active option row changes. It scrolls the fragment's scroll view and
 * stores the resulting offset back into currentIndex for the next run.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.OptionRowView;

class ScrollToExpandedTask implements Runnable {
    final AssessmentStep2ExpandListener outer;
    final OptionRowView view;

    ScrollToExpandedTask(AssessmentStep2ExpandListener outer, OptionRowView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Example: with currentIndex 300 and an active row measuring 120 px high, the view scrolls
        // to x 300, y 420.
        outer.fragment.scrollView.scrollTo(
                outer.fragment.currentIndex,
                outer.fragment.currentIndex + outer.fragment.itemContainer
                        .getChildAt(outer.fragment.pageMode).getMeasuredHeight());
        outer.fragment.currentIndex = outer.fragment.scrollView.getScrollY();
    }
}
