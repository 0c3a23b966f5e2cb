/*
 * Holds one static two-element i array, built at class initialization from one az and one ba.
 */
package com.google.android.gms.common;

final class ay {
    static final i[] a = new i[]{new az(i.a("")), new ba(i.a(""))};
}
