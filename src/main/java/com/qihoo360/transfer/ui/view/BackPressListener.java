package com.qihoo360.transfer.ui.view;

/**
 * Object notifies listeners that back key has been pressed.
 */
public interface BackPressListener {
    /**
     * Notifies the listener about back key pressed event. 
     */
    void onCancel();
}
