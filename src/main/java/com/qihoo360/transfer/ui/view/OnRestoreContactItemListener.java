/*
 * Callback that receives the contact row on which an action click happened.
 */
package com.qihoo360.transfer.ui.view;

public interface OnRestoreContactItemListener {
    
    void onContactAction(XUIMoreRestoryContactItem item);
}
