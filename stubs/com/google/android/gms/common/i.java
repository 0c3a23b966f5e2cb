// Stand-in for the gms library's certificate holder base class (obfuscated name kept as
// the code uses it). a(String) gives the bytes of a string as ISO-8859-1, one byte per char.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class i {

    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
