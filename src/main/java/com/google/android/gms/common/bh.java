/*
 * Holds one static two-element i array, built at class initialization from one bi and one bj.
 */
package com.google.android.gms.common;

final class bh {
    static final i[] a = new i[]{new bi(i.a("")), new bj(i.a(""))};
}
