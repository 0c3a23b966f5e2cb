/*
 * Holds a static two-element i array, an an and an ao, each built from the bytes i.a returns.
 */
package com.google.android.gms.common;

final class am {
    static final i[] a = new i[]{
        new an(i.a("")),
        new ao(i.a(""))};
}
