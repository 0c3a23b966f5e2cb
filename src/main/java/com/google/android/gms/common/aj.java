/*
 * Holds a static two-element i array, an ak and an al, each built from the bytes i.a returns.
 */
package com.google.android.gms.common;

final class aj {
    static final i[] a = new i[]{
        new ak(i.a("")),
        new al(i.a(""))};
}
