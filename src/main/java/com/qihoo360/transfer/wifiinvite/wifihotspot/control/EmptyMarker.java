/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

public class EmptyMarker {
}
