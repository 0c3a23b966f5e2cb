/*
 * Handler that fans install results out to the listeners held by an InstallTaskManager: message
 * code 101 calls onError and 102 calls onSuccess, each with the task's package name. Null
 * listeners and tasks with an empty package name are skipped.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

class InstallMessageHandler extends Handler {

    final InstallTaskManager taskManager;

    InstallMessageHandler(InstallTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void dispatchMessage(Message msg) {

        // The default dispatch (the message callback or handleMessage) runs first, and the
        // listener fan-out below follows it for every message.
        super.dispatchMessage(msg);
        // Every message must carry an InstallTask in obj; cases 101 and 102 read its package name.
        InstallTask kv = (InstallTask) msg.obj;

        // Any other what code reaches no listener.
        switch (msg.what) {
            case 101:
                for (InstallListener listener : (List<InstallListener>) taskManager.appInstallListeners) {
                    if (null != listener && !TextUtils.isEmpty(kv.packageName)) {
                        listener.onError(kv.packageName);
                    }
                }
                break;
            case 102:
                for (InstallListener listener : (List<InstallListener>) taskManager.appInstallListeners) {
                    if (null != listener && !TextUtils.isEmpty(kv.packageName)) {
                        listener.onSuccess(kv.packageName);
                    }
                }
                break;
        }
    }

}
