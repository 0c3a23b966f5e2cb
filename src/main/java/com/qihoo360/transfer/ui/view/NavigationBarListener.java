/*
 * Callbacks for a left click and a right click on a navigation bar.
 */
package com.qihoo360.transfer.ui.view;

public interface NavigationBarListener {

    void onLeftClick();

    void onRightClick();
}
