/*
 * Reacts to send results for SendDataActivity. onFinish either checks a prior connection's peer
 * against this device or, with no prior connection, asks again or goes straight to sending.
 * onError posts 104 to release and exit, and onCancel shows the total-size dialog. Type-start and
 * progress events are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;

class SendDataTransferCallback implements com.qihoo360.transfer.send.SendCallback {
    final SendDataActivity activity;
    SendDataTransferCallback(SendDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTypeStart(FileCategory type) {
    }
    @Override
    public void onProgress(int transferUnitSize, int delta, long currentWrittenSize,
            long fileSize, long currentWrittenFiles, String fileName) {
    }
    @Override
    public void onFinish() {
        // connectedFlag is cleared as soon as it is read, so only the first onFinish after it is
        // set takes this branch.
        if (TransferApplication.getInstance().connectedFlag) {
            TransferApplication.getInstance().connectedFlag = false;
            // Both must match, the peer's nickName against deviceModel and its account against
            // deviceName, before 105 is posted; either mismatch shows the same long toast.
            if ((activity.peerInfo.nickName).equals(TransferApplication.getInstance().deviceModel)) {
                if ((activity.peerInfo.account).equals(TransferApplication.getInstance().deviceName)) {
                    activity.uiHandler.obtainMessage(105).sendToTarget();
                } else {
                    Toast.makeText(activity, 2131231115, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, 2131231115, Toast.LENGTH_LONG).show();
            }
        } else {
            // Without a prior connection, the user is asked again if the peer takes documents or no
            // document was picked from the storage; otherwise sending starts directly.
            if (TransferApplication.getInstance().peerTakesDocuments || (!TransferApplication.getInstance().storageDocumentPicked)) {
                activity.showAskAcceptDialog(activity.peerInfo);
            } else {
                activity.gotoSendingActivity();
            }
        }
    }
    @Override
    public void onError() {
        activity.uiHandler.obtainMessage(104).sendToTarget();
    }
    @Override
    public void onComplete() {
        Log.e("onSendFinish", "onSendFinish  error *********");
    }
    @Override
    public void onCancel() {
        activity.showTotalSizeDialog();
    }
}
