/*
 * Checked exception that carries the integer given to its constructor in the public final field a.
 */
package com.google.android.gms.common;

public final class b_2 extends Exception {
    public final int a;

    public b_2(int errorCode) {
        this.a = errorCode;
    }
}
