/*
 * Static helpers that size an output buffer, pass the bytes to Base64Decoder or Base64Encoder, and
 * return that buffer; the flags go to the coder unchanged.
 */
package com.qihoo360.transfer.util;

public class Base64Util {
    private Base64Util() {
    }

    public static byte[] decode(byte[] in, int flags) {
        return decode(in, 0, in.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // len*3/4 bounds the decoded size, e.g. 8 input characters give a 6-byte buffer; when
        // written ends smaller the copy below trims it, and a failed process call throws instead.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[(len * 3 / 4)]);
        if (decoder.process(input, offset, len, true)) {
            if (decoder.written == decoder.buffer.length) {
                return decoder.buffer;
            }
            byte[] temp = new byte[decoder.written];
            System.arraycopy(decoder.buffer, 0, temp, 0, decoder.written);
            return temp;
        }
        throw new IllegalArgumentException("bad base-64");
    }

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Exact output size, e.g. 10 input bytes give 12 for three full groups, then 4 more with
        // padding (16) or 2 without (14).
        int output_len = (len / 3) * 4;
        if (encoder.pad) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        if (encoder.lineBreaks && len > 0) {
            // One break, two bytes when crlf is set, per started 57-byte block of input, e.g. 58
            // bytes add 2 breaks.
            output_len += ((((len - 1) / 57) + 1) * (encoder.crlf ? 2 : 1));
        }
        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);
        assert encoder.written == output_len;
        return encoder.buffer;
    }
}
