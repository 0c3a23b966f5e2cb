/*
 * Holds one static two-element i array, built at class initialization from one bl and one bm.
 */
package com.google.android.gms.common;

final class bk {
    static final i[] a = new i[]{new bl(i.a("")), new bm(i.a(""))};
}
