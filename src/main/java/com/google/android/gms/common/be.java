/*
 * Holds one static two-element i array, built at class initialization from one bf and one bg.
 */
package com.google.android.gms.common;

final class be {
    static final i[] a = new i[]{new bf(i.a("")), new bg(i.a(""))};
}
