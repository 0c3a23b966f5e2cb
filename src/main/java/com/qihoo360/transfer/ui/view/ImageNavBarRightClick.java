/*
 * Click handler for the image navigation bar's right control. The bar's listener is read on each
 * click, so a listener set later still receives onRightClick.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

class ImageNavBarRightClick implements View.OnClickListener {
    final XUIImageNavigationBar navigationBar;
    
    ImageNavBarRightClick(XUIImageNavigationBar bar) {
        navigationBar = bar;
    }
    
    @Override
    public void onClick(View v) {
        if (navigationBar.listener != null) {
            navigationBar.listener.onRightClick();
        }
    }
}
