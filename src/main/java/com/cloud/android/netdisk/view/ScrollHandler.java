/*
 * Keeps the adapter's image state in step with scrolling, then forwards both scroll callbacks to
 * the list's external scroll listener. Touch scrolling and flinging switch the adapter to
 * STATE_NONE; returning to idle in long-click choice mode 0 switches it back to STATE_CHECKED.
 */
package com.cloud.android.netdisk.view;

import android.widget.AbsListView;

class ScrollHandler implements AbsListView.OnScrollListener {
	
	final BaseListView listView;
	
	ScrollHandler(BaseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    // invoke external instance of scroll listener
        if (this.listView.scrollStateListener != null) {
            this.listView.scrollStateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // Idle outside choice mode changes nothing here, so the state left by the last scroll
	    // stays until something else sets it.
	    if (scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (this.listView.itemLongClick) {
            	if (this.listView.choiceMode == 0) {
            		if (this.listView.itemAdapter != null) {
                        this.listView.itemAdapter.setImageState(FileListAdapter.STATE_CHECKED);
                	}
            	} else if (this.listView.choiceMode == 1) {
            		if (this.listView.itemAdapter != null) {
                	}
            	}
            }
        } else if (scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (this.listView.itemAdapter != null) {
                this.listView.itemAdapter.setImageState(FileListAdapter.STATE_NONE);
            }
        } else if (scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (this.listView.itemAdapter != null) {
                this.listView.itemAdapter.setImageState(FileListAdapter.STATE_NONE);
            }
        }
	     // invoke external instance of scroll listener
        if (this.listView.scrollStateListener != null) {
            // Runs after the internal handling, so the external listener sees the adapter state
            // already updated.
            this.listView.scrollStateListener.onScrollStateChanged(view, scrollState);
        }
	}
}
