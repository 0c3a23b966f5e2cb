/*
 * No-argument callback that a software row fires when its selection control is clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface OnItemSelectCallback {
    
    void onSelect();
}
