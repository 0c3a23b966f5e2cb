/*
 * Contract for screens that push their current selection onward when asked to commit it.
 */
package com.qihoo360.transfer.ui.activity.fragment;

public interface Committable {
    public void commitSelection();

}
