/*
 * Forwards a click to the navigation bar's callback as the secondary action; with no callback set,
 * the click does nothing.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

class NavBarBackListener implements android.view.View.OnClickListener {
	final LUINavigationBar navBar;
	
	NavBarBackListener(LUINavigationBar navigationBar) {
		navBar = navigationBar;
	}
	
	public void onClick(View view) {
		if (navBar.listener != null) {
			navBar.listener.onSecondaryAction();
		}
	}
}
