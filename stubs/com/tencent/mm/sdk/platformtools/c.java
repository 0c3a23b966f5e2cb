// Stand-in for the chat app SDK's log helper (com.tencent.mm.sdk.platformtools.c), which no
// registry serves: it writes the line to the Android log.
package com.tencent.mm.sdk.platformtools;

public final class c {

    public static void a(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
