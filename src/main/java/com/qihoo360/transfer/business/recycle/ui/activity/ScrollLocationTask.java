/*
 * Runnable posted after a title click; once layout has run, it reads the clicked row's on-screen
 * position into a local array.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.OptionRowView;

class ScrollLocationTask implements Runnable {
    final AssessmentStep2ExpandListener outer;
    final OptionRowView view;

    ScrollLocationTask(AssessmentStep2ExpandListener outer, OptionRowView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
    }
}
