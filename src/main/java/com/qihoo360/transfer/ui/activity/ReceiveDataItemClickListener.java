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
        // Clicks are ignored when the list is null or empty, or when the position is past its end.
        // In every other case the else-if condition holds.
        if (activity.hotspotList == null
                || activity.hotspotList.size() == 0
                || position > activity.hotspotList.size() - 1) {
            return;
        } else if (position <= activity.hotspotList.size() - 1) {

            activity.itemSelected = true;
            // The chosen hotspot is sent with message 100. Its ssid and password go into static
            // fields, and shareCircleName becomes the application session key.
            activity.handler.obtainMessage(100,
                    activity.hotspotList.get(position)).sendToTarget();
            HotspotInfo hotspotKey = (HotspotInfo) activity.hotspotList.get(position);
            ReceiveDataActivity.ssid = hotspotKey.ssid;
            ReceiveDataActivity.password = hotspotKey.password;
            TransferApplication.getInstance().sessionKey = hotspotKey.shareCircleName;
            Log.e("Connect Who", "" + TransferApplication.getInstance().sessionKey);
            // The picker is dismissed only if it exists and is still showing.
            if (null != activity.listDialog && activity.listDialog.isShowing()) {
                activity.listDialog.dismiss();
            }

        }

    }
    
}
