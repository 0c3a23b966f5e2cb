/*
 * Holds one static two-element i array, built at class initialization from one aw and one ax.
 */
package com.google.android.gms.common;

final class av {
    static final i[] a = new i[]{new aw(i.a("")), new ax(i.a(""))};
}
