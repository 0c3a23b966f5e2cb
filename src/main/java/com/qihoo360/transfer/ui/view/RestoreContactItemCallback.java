/*
 * List-level callback that receives the contact row that was clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface RestoreContactItemCallback {
    
    void onContactClick(XUIMoreRestoryContactItem item);
}
