/*
 * Broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
