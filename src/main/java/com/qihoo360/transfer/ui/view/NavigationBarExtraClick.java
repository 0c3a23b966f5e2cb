/*
 * Click handler for an extra navigation bar control. On each click it calls onRightClick on the
 * bar's listener, if one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class NavigationBarExtraClick implements View.OnClickListener {
    final XUINavigationBar navigationBar;

    NavigationBarExtraClick(XUINavigationBar bar) {
        navigationBar = bar;
    }

    @Override
    public void onClick(View v) {
        if (navigationBar.listener != null) {
            navigationBar.listener.onRightClick();
        }
    }
}
