/*
 * Handler bound to a given Looper that runs ReceiveSoftActivity side effects after normal
 * dispatch. Message 1 starts an ad group request for advType and increments count. Message 1101
 * with arg1 equal to 1 either fills the tj_headView apps or removes that header.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.adv.QikuAdv;

import java.util.ArrayList;

/**
 * @file : ReceiveSoftHandler.java
 */
class ReceiveSoftHandler extends Handler {
    private final ReceiveSoftActivity activity;

    ReceiveSoftHandler(ReceiveSoftActivity act, Looper looper) {
        super(looper);
        activity = act;
    }

    @Override
    public void dispatchMessage(Message arg0) {
        // super.dispatchMessage runs first, so any callback or handleMessage work finishes before
        // the switch below.
        super.dispatchMessage(arg0);
        switch (arg0.what) {
            case 1:
                QikuAdv.getInstance().beginRequestAdvGroup(activity.advType);
                activity.count++;
                Log.e("ReceiveSoftActivity", "start RequestAdvGroup + " + activity.count);
                break;
            case 1101:
                if (arg0.arg1 == 1) {
                    // With more than 4 entries, the first 4 go to setTuijianApp; for example, 6
                    // entries pass indexes 0 to 3. With 4 or fewer, tj_headView is removed and
                    // headViewHidden is set.
                    if (activity.huanyihuanListAll.size() > 4) {
                        ArrayList list
                                = new ArrayList();
                        for (int i = 0; i < 4; i++) {
                            list.add(activity.huanyihuanListAll.get(i));
                        }
                        activity.setTuijianApp(list);
                    } else {
                        activity.xUIMoreReceiveSoftListView.removeHeaderView(activity.tj_headView);
                        activity.headViewHidden = true;
                    }
                }
                break;
        }
    }
}
