/*
 * Callbacks for a left click and a right click on an image navigation bar.
 */
package com.qihoo360.transfer.ui.view;

public interface ImageNavBarListener {

    void onLeftClick();

    void onRightClick();
}
