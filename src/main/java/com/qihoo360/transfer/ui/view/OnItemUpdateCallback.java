/*
 * No-argument callback that a software row fires when its update control is clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface OnItemUpdateCallback {
    
    void onUpdate();
}
