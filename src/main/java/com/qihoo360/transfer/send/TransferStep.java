/*
 * A send preparation step that reports its size and runs a prepare call that takes a paused flag.
 */
package com.qihoo360.transfer.send;

import android.content.Context;

interface TransferStep {
    long getSize();

    void prepare(Context context, boolean paused);
}
