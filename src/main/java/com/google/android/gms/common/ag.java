/*
 * Holds a static two-element i array, an ah and an ai, each built from the bytes i.a returns.
 */
package com.google.android.gms.common;

final class ag {
    static final i[] a = new i[]{
        new ah(i.a("")),
        new ai(i.a(""))};
}
