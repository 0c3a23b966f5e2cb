// Stand-in for one of the gms library's certificate classes, shaped like its siblings
// in this package.
package com.google.android.gms.common;

final class bc extends fj {
    bc(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a("");
    }
}
