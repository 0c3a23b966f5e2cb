/*
 * Handles a tap on a hotspot row in ReceiveDataActivity's circleList. It ignores out-of-range
 * taps; otherwise it marks a circle as selected, hands the chosen entry to the handler, records
 * its ssid, password and shareCircleName, and closes the circle dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalbemex.wifi.model.HotspotInfo;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

/**
 * @file : ReceiveDataItemClickListener.java
 */
class ReceiveDataItemClickListener implements AdapterView.OnItemClickListener {
    private final ReceiveDataActivity activity;

    ReceiveDataItemClickListener(ReceiveDataActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null or empty list, or a position past the last index, returns without changes; for
        // example, with 3 entries, position 3 is ignored.
        if (activity.circleList == null
                || activity.circleList.size() == 0
                || position > activity.circleList.size() - 1) {
            return;
        } else if (position <= activity.circleList.size() - 1) {

            activity.circleSelected = true;
            // Message what 100 carries the entry as obj and is queued, so the handler processes it
            // after this method returns.
            activity.handler.obtainMessage(100,
                    activity.circleList.get(position)).sendToTarget();
            HotspotInfo hotspotKey = (HotspotInfo) activity.circleList.get(position);
            ReceiveDataActivity.sLastSSID = hotspotKey.ssid;
            ReceiveDataActivity.sLastBSSID = hotspotKey.password;
            TransferApplication.getInstance().sessionKey = hotspotKey.shareCircleName;
            Log.e("Connect Who", "" + TransferApplication.getInstance().sessionKey);
            if (null != activity.circleDialog && activity.circleDialog.isShowing()) {
                activity.circleDialog.dismiss();
            }

        }

    }
    
}
