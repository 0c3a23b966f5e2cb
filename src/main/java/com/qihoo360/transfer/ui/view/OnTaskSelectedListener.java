/*
 * Callback that hands over a single selected AppItem.
 */
package com.qihoo360.transfer.ui.view;

public interface OnTaskSelectedListener {
    
    void onTaskSelected(AppItem task);
}
