/*
 * No-argument callback that a software row fires for its action click.
 */
package com.qihoo360.transfer.ui.view;

public interface OnItemActionCallback {
    
    void onAction();
}
