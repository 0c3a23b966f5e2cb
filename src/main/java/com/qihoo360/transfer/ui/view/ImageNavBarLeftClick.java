/*
 * Click handler for the image navigation bar's left control. It reads the bar's listener at click
 * time and calls onLeftClick, and does nothing while no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class ImageNavBarLeftClick implements View.OnClickListener {
    final XUIImageNavigationBar navigationBar;
    
    ImageNavBarLeftClick(XUIImageNavigationBar bar) {
        navigationBar = bar;
    }
    
    @Override
    public void onClick(View v) {
        if (navigationBar.listener != null) {
            navigationBar.listener.onLeftClick();
        }
    }
}
