package com.qihoo360.transfer.util;

import android.util.Base64;

/**
 * Encodes input for Base64Util into buffer. pad, lineBreaks and crlf follow the flags of
 * android.util.Base64 (NO_PADDING, NO_WRAP, CRLF).
 */
class Base64Encoder {
    private final int flags;
    final boolean pad;
    final boolean lineBreaks;
    final boolean crlf;
    byte[] buffer;
    int written;

    Base64Encoder(int flags, byte[] buffer) {
        this.flags = flags;
        this.buffer = buffer;
        pad = (flags & Base64.NO_PADDING) == 0;
        lineBreaks = (flags & Base64.NO_WRAP) == 0;
        crlf = (flags & Base64.CRLF) != 0;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] encoded = Base64.encode(input, offset, len, flags);
        if (buffer == null || encoded.length > buffer.length) {
            buffer = encoded;
        } else {
            System.arraycopy(encoded, 0, buffer, 0, encoded.length);
        }
        written = encoded.length;
        return true;
    }
}
