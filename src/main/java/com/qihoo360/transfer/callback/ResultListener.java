/*
 * Single callback that delivers one IndexedValue result to the implementer.
 */
package com.qihoo360.transfer.callback;

import com.qihoo360.transfer.send.IndexedValue;

public interface ResultListener {
    void onResult(IndexedValue value);
}
