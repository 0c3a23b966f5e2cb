/*
 * Callback that receives the adapter's current selected count each time the adapter reports it.
 */
package com.qihoo360.transfer.ui.activity.adapter;

public interface CountChangeListener {
    void onCountChanged(int selectedCount);
}
