/*
 * Callback that receives the XUIMoreReceiveSoftItem2 row whose primary control was clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface OnSoftItem2ActionListener {
    
    void onItemAction(XUIMoreReceiveSoftItem2 item);
}
