/*
 * Click handler for the navigation bar's right control. It forwards the click to the bar's
 * listener, which is read at click time, and does nothing when no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class NavigationBarRightClick implements View.OnClickListener {
    final XUINavigationBar navigationBar;
    
    NavigationBarRightClick(XUINavigationBar bar) {
        navigationBar = bar;
    }
    
    @Override
    public void onClick(View v) {
        if (navigationBar.listener != null) {
            navigationBar.listener.onLeftClick();
        }
    }
}
