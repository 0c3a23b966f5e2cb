/*
 * Abstract base holding a byte buffer and a public length count.
 */
package com.qihoo360.transfer.util;

abstract class DataBlock {
    public int length;
    public byte[] data;
}
