/*
 * A serializable pair made of an integer index and any value, both public and mutable.
 */
package com.qihoo360.transfer.send;

import java.io.Serializable;

public class IndexedValue implements Serializable {
    public int index;
    public Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
