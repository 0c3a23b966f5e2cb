// Stand-in for the gms library's internal round interface: one call runs one fixed
// sequence of steps over the state object a round was built with.
package com.google.android.gms.internal;

interface g {
    void a(byte[] input, byte[] output);
}
