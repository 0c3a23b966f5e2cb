/*
 * Click handler for the navigation bar's left control. It forwards each click to the bar's
 * listener as onLeftClick and ignores clicks while no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class NavigationBarLeftClick implements View.OnClickListener {
    final XUINavigationBar navigationBar;

    NavigationBarLeftClick(XUINavigationBar bar) {
        navigationBar = bar;
    }

    @Override
    public void onClick(View v) {
        if (navigationBar.listener != null) {
            navigationBar.listener.onLeftClick();
        }
    }
}
