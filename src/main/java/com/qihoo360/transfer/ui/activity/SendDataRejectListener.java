/*
 * Dialog button that asks again whether to accept the peer by calling showAskAcceptDialog with the
 * stored NioUserInfo; the dialog and the button id are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.dalbemex.nearfield.dao.NioUserInfo;

class SendDataRejectListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;
    final NioUserInfo info;
    SendDataRejectListener(SendDataActivity activity, NioUserInfo info) {
        this.activity = activity;
        this.info = info;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.showAskAcceptDialog(info);
    }
}
