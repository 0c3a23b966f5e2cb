/*
 * Callback that receives the XUIMoreReceiveSoftItem2 row whose secondary control was clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface OnSoftItem2UpdateListener {
    
    void onItemUpdate(XUIMoreReceiveSoftItem2 item);
}
