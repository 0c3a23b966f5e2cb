/*
 * Animates tab switches in MainTabActivity. It compares the new tab index with the stored
 * currentTab to choose the slide direction, then stores the new index and view for the next
 * change.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.qihoo360.transfer.R;

class TabChangeListener implements TabHost.OnTabChangeListener {
	
	final MainTabActivity activity;
	
	TabChangeListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		final View newView = activity.getTabHost().getCurrentView();
		// Moving to a higher index slides left, as from tab 0 to tab 2; an equal or lower index
		// slides right.
		if (activity.getTabHost().getCurrentTab() > activity.currentTab) {
			newView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
			activity.currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
		} else {
			newView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_in));
			activity.currentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_right_out));
		}
		activity.currentTab = activity.getTabHost().getCurrentTab();
		activity.currentView = newView;
	}

}
