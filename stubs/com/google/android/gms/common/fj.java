// Stand-in for the gms library's certificate class that keeps the bytes it was built
// with; subclasses give their own bytes through b().
package com.google.android.gms.common;

abstract class fj extends i {

    private final byte[] bytes;

    fj(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] b();
}
