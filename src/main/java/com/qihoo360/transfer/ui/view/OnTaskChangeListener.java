/*
 * Start and stop requests for an AppItem, raised when software list rows are clicked.
 */
package com.qihoo360.transfer.ui.view;

public interface OnTaskChangeListener {
    
    void onTaskStarted(AppItem task);
    
    void onTaskStopped(AppItem task);
}
