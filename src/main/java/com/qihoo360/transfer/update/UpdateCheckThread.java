/*
 * Background thread that performs one update check and reports the outcome to a Handler as
 * messages. run() sends status 6, then gets the info either from the server or through the cached
 * path, depending on manual. For an available update it sends the APK URL (what 7), the message
 * (8) and the version name (10) before the final result (what 4). A Handler delivers messages sent
 * from one thread in order, so the receiver has stored all three values by the time the result
 * arrives.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

class UpdateCheckThread extends Thread {
    final UpdateChecker checker;
    /**
     * When true, the server is always asked; when false, getCachedUpdateInfo applies the check
     * interval.
     */
    boolean                       manual           = true;
    /**
     * Checked only once, right after status 6 is sent.
     */
    boolean                       cancelled        = false;
    Context               context          = null;
    /**
     * busy is set at construction; sendResult clears it together with pending.
     */
    boolean                       busy             = false;
    boolean                       pending          = false;
    Handler               handler          = null;

    public UpdateCheckThread(UpdateChecker checker, Context context, Handler handler) {
        this.checker = checker;
        this.context = context;
        busy = true;
        this.context = context;
        this.handler = handler;
    }

    /**
     * The status travels as message.what with no object; with no handler it is dropped.
     */
    public void sendStatus(int status) {
        if (this.handler != null) this.handler.sendEmptyMessage(status);
    }

    public void sendApkUrl(String url) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 7;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    /**
     * The result is 1 when no info came back, 2 when there is no update and 5 when an update is
     * available; it is posted as what 4 with an Integer object.
     */
    public void sendResult(int result) {
        synchronized (this) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
        synchronized (this) {
            busy = false;
            pending = false;
        }
    }

    public void sendMessageText(String message) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 8;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    public void sendVersionName(String versionName) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 10;
            msg.obj = versionName;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        PreferenceManager.getDefaultSharedPreferences(context);
        sendStatus(6);
        if (cancelled) return;
        UpdateInfo info = null;
        if (manual) {
            info = checker.requestUpdateInfo(context);
        } else {
            info = checker.getCachedUpdateInfo(context);
        }

        if (info == null) {
            sendResult(1);
            return;
        }
        if (!info.hasUpdate) {
            sendResult(2);
            return;
        }
        sendApkUrl(info.apkUrl);
        sendMessageText(info.message);
        sendVersionName(info.versionName);
        // The result goes last, after the three values it depends on.
        sendResult(5);

    }

}
