/*
 * Callback that receives the finished-transfer row on which an action click happened.
 */
package com.qihoo360.transfer.ui.view;

public interface OnTransferFinishedListener {
    
    void onTransferAction(XUITransferFinishedItem item);
}
