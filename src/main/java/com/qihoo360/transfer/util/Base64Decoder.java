package com.qihoo360.transfer.util;

import android.util.Base64;

/**
 * Decodes Base64 input for Base64Util into buffer; written tells how many bytes of it are used.
 * Flags are those of android.util.Base64.
 */
class Base64Decoder {
    private final int flags;
    byte[] buffer;
    int written;

    Base64Decoder(int flags, byte[] buffer) {
        this.flags = flags;
        this.buffer = buffer;
    }

    /**
     * Returns false when the input is not valid Base64.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] decoded;
        try {
            decoded = Base64.decode(input, offset, len, flags);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (buffer == null || decoded.length > buffer.length) {
            buffer = decoded;
        } else {
            System.arraycopy(decoded, 0, buffer, 0, decoded.length);
        }
        written = decoded.length;
        return true;
    }
}
