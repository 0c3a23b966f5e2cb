/*
 * Holds one static two-element i array, built at class initialization from one bc and one bd.
 */
package com.google.android.gms.common;

final class bb {
    static final i[] a = new i[]{new bc(i.a("")), new bd(i.a(""))};
}
