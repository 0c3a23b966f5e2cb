/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.qihoo360.transfer.ui.view;

public interface Marker {
}
