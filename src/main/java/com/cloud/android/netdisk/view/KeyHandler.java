package com.cloud.android.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Passes each key event to the list's key listener but ignores its result; returning false always
 * leaves the event to the default key handling.
 */
class KeyHandler implements View.OnKeyListener {
	
	final BaseListView listView;

	KeyHandler(BaseListView listView) {
		this.listView = listView;
	}
	
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
    	if (this.listView.keyListener != null) {
    		this.listView.keyListener.onKey(v, keyCode, event);
    	}
		return false;
	}
}
