/*
 * Subclass of fj that forwards its constructor bytes to the parent and overrides b to return i.a's
 * result.
 */
package com.google.android.gms.common;

final class ax extends fj {
    ax(byte[] decodedBytes) {
        super(decodedBytes);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
