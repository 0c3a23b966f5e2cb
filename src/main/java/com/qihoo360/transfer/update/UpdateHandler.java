/*
 * Main-thread receiver for UpdateCheckThread's messages that drives UpdateActivity's dialog.
 * Messages with what 7, 8 and 10 store the APK URL, message and version name on the activity; what
 * 4 carries a result and shows the dialog with whatever has been stored. schedule() arms the
 * handler and queues a result of 1 for 15 seconds later, so the dialog appears even without an
 * answer. The first result to arrive disarms the handler and removes the other queued result.
 */
package com.qihoo360.transfer.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.TransferUtils;

@SuppressLint("ShowToast")
class UpdateHandler extends Handler {

    final UpdateActivity activity;
    /**
     * While false, every message is ignored; schedule sets it and showing the dialog clears it.
     */
    boolean              pending = false;

    UpdateHandler(UpdateActivity activity) {
        this.activity = activity;
        pending = false;
    }

    UpdateHandler schedule() {
        pending = true;
        Message msg = obtainMessage();
        msg.what = 4;
        msg.obj = 1;
        sendMessageDelayed(msg, 15000);
        return this;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Messages are also dropped once the activity is finishing, so no dialog opens on a
        // closing window.
        if (activity == null || activity.isFinishing() || !pending) {
            return;
        }
        switch (msg.what) {
            case 4:
                // Every result value, including the fallback 1 and a no-update 2, leads to the
                // dialog below.
                int result = (Integer) msg.obj;
                switch (result) {
                    case 0:
                        if (activity.apkUrl != null) {
                        }
                        break;
                }
                String message = activity.message;
                String title = activity.getString(R.string.new_version_found) + activity.versionName;
                activity.showUpdateDialog(title, message, activity.apkUrl);
                // Cleared so a later result can't reuse them; versionName is kept.
                activity.apkUrl = null;
                activity.message = null;
                pending = false;
                // Removes the 15-second fallback when the thread's result arrives first.
                removeMessages(4);
                break;
            case 7:
                activity.apkUrl = TransferUtils.stringOrNull(msg.obj);
                break;
            case 8:
                activity.message = TransferUtils.stringOrNull(msg.obj);
                break;
            case 10:
                activity.versionName = TransferUtils.stringOrNull(msg.obj);
                break;
        }
    }
}
