/*
 * A Handler on a given Looper that drives the ReceiveDataCenter's data provider from messages.
 * Message 0 attaches the owner's callback and schedules updates with the owner's prepare time and
 * 15. Message 1 sets the provider's progress from a Long carried in msg.obj.
 */
package com.qihoo360.transfer.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler {
    final ReceiveDataCenter owner;

    TaskHandler(ReceiveDataCenter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.owner.dataProvider.setCallback(this.owner.callback);
                this.owner.dataProvider.scheduleUpdate(this.owner.prepareTime, 15L);
                break;
            case 1:
                long percent = 0L;
                // A missing obj sets the progress to 0; message codes other than 0 and 1 are
                // ignored.
                if (msg.obj != null) {
                    percent = ((Long) msg.obj).longValue();
                }

                this.owner.dataProvider.setProgress(percent);
        }

    }
}
