/*
 * Forwards a click to the navigation bar's callback as the primary action; with no callback set,
 * the click does nothing.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.view.View;

class NavBarActionListener implements android.view.View.OnClickListener {
	final LUINavigationBar navBar;
	
	NavBarActionListener(LUINavigationBar navigationBar) {
		navBar = navigationBar;
	}
	
	public void onClick(View view) {
		if (navBar.listener != null) {
			navBar.listener.onPrimaryAction();
		}
	}
}
