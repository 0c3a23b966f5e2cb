/*
 * Holds a static two-element i array, an aq and an ar, each built from the bytes i.a returns.
 */
package com.google.android.gms.common;

final class ap {
    static final i[] a = new i[]{
        new aq(i.a("")),
        new ar(i.a(""))};
}
