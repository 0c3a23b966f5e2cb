package com.dalbemex.wifi.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

import java.util.UUID;

/**
 * Drives the share on the main looper. 2 (hotspot open) starts the server; 1029 (server started)
 * registers the shared file and passes its address on as 1029 with the address in obj. The other
 * codes (1 share begun, 3 hotspot failed, 5 hotspot closed, 7 close failed, 1028 restore failed,
 * 1030 server failed, 1031 server stopped) go on to the callback handler unchanged.
 */
class ServerEventHandler extends Handler {

    final ShareServerManager owner;

    ServerEventHandler(ShareServerManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                SDKLog.log("Share hotspot open, starting the server.");
                owner.startServerThread();
                break;
            case 1029:
                String url = null;
                if (owner.shareFile != null) {
                    url = owner.server.addFile(owner.shareFile.getName(), UUID.randomUUID().toString(),
                            owner.shareFile);
                }
                SDKLog.log("Share server started: " + url);
                if (owner.callbackHandler != null) {
                    owner.callbackHandler.obtainMessage(1029, url).sendToTarget();
                }
                break;
            default:
                if (owner.callbackHandler != null) {
                    owner.callbackHandler.sendEmptyMessage(msg.what);
                }
                break;
        }
    }
}
