/*
 * Subclass of fj that passes its constructor bytes to fj and overrides b to return bytes from i.a.
 */
package com.google.android.gms.common;

final class al extends fj {
    al(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
