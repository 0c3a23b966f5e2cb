/*
 * Receives the user's default-SMS choice, copies it into TransferApplication.logEnabled and the
 * intent passed at construction, then notifies SmsPermissionChecker.lock, waking at most one
 * waiter.
 */
package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

final class SmsUserChoiceReceiver extends BroadcastReceiver {

    final Intent resultIntent;

    SmsUserChoiceReceiver(Intent intent) {
        resultIntent = intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra counts as false.
        boolean result = intent.getBooleanExtra("user_choose", false);
        TransferApplication.getInstance().logEnabled = result;
        // Set before the notify below, so the woken thread finds the result already in
        // resultIntent.
        resultIntent.putExtra("user_choose", result);
        Log.e("WORK", "getBooleanExtra = " + result + "  time = " + System.currentTimeMillis());
        synchronized (SmsPermissionChecker.lock) {
            SmsPermissionChecker.lock.notify();
            SmsPermissionChecker.waiting = false;
        }
    }
}
