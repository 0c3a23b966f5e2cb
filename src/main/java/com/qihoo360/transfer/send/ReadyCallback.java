/*
 * Single hook that SendLooperTask fires once every transfer step is prepared.
 */
package com.qihoo360.transfer.send;

interface ReadyCallback {
    void onReady();
}
