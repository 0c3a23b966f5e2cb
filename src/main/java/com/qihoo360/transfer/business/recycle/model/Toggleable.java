/*
 * Marks a type that can report whether it is enabled.
 */
package com.qihoo360.transfer.business.recycle.model;

public interface Toggleable {

    boolean isEnabled();
}
