/*
 * Relays peer events from the share service to uiHandler: the first accepted peer becomes the
 * pending one (code 100), and a rejection of that pending peer posts 103 unless flagUnused
 * swallows it.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.android.common.log.Log;

class SendDataServerCallback implements com.qihoo360.transfer.callback.UserConnectListener {
    final SendDataMessageHandler handler;
    SendDataServerCallback(SendDataMessageHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onUserAccepted(NioUserInfo info) {
        Log.i("SendDataAcitivity", "Server onClientEnter=>" + handler.activity.isNewVersion);
        // isNewVersion works as a latch: once a peer is taken, further acceptances are ignored
        // until a listener clears it.
        if ((!handler.activity.isNewVersion) && (info != null)) {
            handler.activity.tag = info.ip;
            handler.activity.uiHandler.obtainMessage(100, info)
                    .sendToTarget();
            handler.activity.isNewVersion = true;
        }
    }
    @Override
    public void onUserRejected(NioUserInfo info) {
        // The flag is reset every time this branch runs, so one set of flagUnused swallows one
        // rejection; rejections from other ips, or with no live sInstance, also end here.
        if (handler.activity.flagUnused || (!TextUtils.equals(info.ip, handler.activity.tag)) || (SendDataActivity.sInstance == null)) {
            handler.activity.flagUnused = false;
        } else {
            handler.activity.uiHandler.obtainMessage(103, info)
                    .sendToTarget();
        }
    }
}
