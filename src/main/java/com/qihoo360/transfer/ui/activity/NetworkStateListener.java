/*
 * ChangeListener for MoreActivity that reacts only to removals: it checks again for unfinished
 * tasks and shows or hides two update markers to match.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.transfer.model.ChangeListener;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.download.net.NetworkUtils;

class NetworkStateListener implements ChangeListener {
	
	final MoreActivity activity;
	
	NetworkStateListener(MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdded(ContactStore contactStore) {
	}

	@Override
	public void onRemoved(ContactStore contactStore) {
		// Network availability becomes the argument to hasUnfinishedTasks; a true result shows
		// both markers, and false hides both.
		boolean clearCache = new NetworkUtils(activity).isNetworkAvailable();
		boolean result = activity.hasUnfinishedTasks(clearCache);
		activity.updateImage.setVisibility(result ? View.VISIBLE : View.GONE);
		MainTabActivity.getInstance().getMoreIcon().setVisibility(result ? View.VISIBLE : View.GONE);
	}

}
