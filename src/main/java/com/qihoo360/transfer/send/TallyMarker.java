/*
 * An empty marker interface, implemented by SendTally.
 */
package com.qihoo360.transfer.send;

public interface TallyMarker {
}
