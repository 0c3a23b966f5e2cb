/*
 * Callback that receives the XUIMoreReceiveSoftItem2 row that was clicked for selection.
 */
package com.qihoo360.transfer.ui.view;

public interface OnSoftItem2SelectListener {
    
    void onItemSelect(XUIMoreReceiveSoftItem2 item);
}
