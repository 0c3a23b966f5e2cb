/*
 * Callback that reports a toggle's new state, where true means selected.
 */
package com.qihoo360.transfer.ui.view;

public interface OnToggleListener {
    
    void onToggle(boolean selected);
}
