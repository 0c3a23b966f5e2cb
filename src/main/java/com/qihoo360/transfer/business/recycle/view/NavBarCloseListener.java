/*
 * Forwards a click as the secondary action, the same call the back listener makes; a null callback
 * means no effect.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

class NavBarCloseListener implements android.view.View.OnClickListener {
	final LUINavigationBar navBar;
	
	NavBarCloseListener(LUINavigationBar navigationBar) {
		navBar = navigationBar;
	}
	
	public void onClick(View view) {
		if (navBar.listener != null) {
			navBar.listener.onSecondaryAction();
		}
	}
}
