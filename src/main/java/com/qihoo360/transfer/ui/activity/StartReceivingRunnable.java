/*
 * Hands the session over to ReceivingDataActivity after ReceiveHandler sees a successful
 * connection and posts this runnable 50 ms later. It starts the transfer session, detaches the
 * file receive listener, opens the next screen with CLEAR_TOP and finishes the current one.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.callback.FileReceiveListener;

/**
 * 开始接收的runnable, 切换到下一个界面即数据传送界面 ReceivingDataActivity
 */
class StartReceivingRunnable implements Runnable {
    final ReceiveHandler handler;

    StartReceivingRunnable(final ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (Config.debugMode)
            Log.e("ReceiveDataAcitivity", "to go ReceivingDataActivity");
        handler.activity.transferSession.start();
        // The cast to FileReceiveListener selects that setter overload for the null argument.
        handler.activity.transferSession.setFileReceiveListener((FileReceiveListener) null);
        Intent sendIntent = new Intent();
        sendIntent.setClass(handler.activity, ReceivingDataActivity.class);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        handler.activity.startActivity(sendIntent);
        handler.activity.finish();
        // active is cleared after finish so ReceiveHandler drops any message still queued.
        handler.activity.active = false;
    }
}
