package com.qihoo360.transfer.ui.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalbemex.wifi.model.HotspotInfo;
import com.qihoo360.transfer.android.common.log.Log;

/**
 * 接收的handler
 */
class ReceiveHandler extends Handler {
    final ReceiveDataActivity activity;

    ReceiveHandler(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    /*
     * 此处的功能：后两步 1, hotspot建立，接收方 连接WiFi, 2, 接收方 连接成功 建立连接，进入到数据传送 3, 继续其他的操作
     */
    @Override
    public void handleMessage(Message msg) {
        // active turns false once the screen hands over to the next one, and any message
        // arriving after that is dropped.
        if (!activity.active) {
            return;
        }
        Resources res = activity.getResources();
        switch (msg.what) {

            case 100:// 连接WiFi

                HotspotInfo hotspotInfo = (HotspotInfo) msg.obj;
                activity.hotspot = hotspotInfo;
                activity.connectCircle(hotspotInfo);
                break;
            case 101:// 连接成功
                // The switch to the receiving screen runs 50 ms later on the UI handler, not
                // inside this message.
                activity.handler.postDelayed(new StartReceivingRunnable(this), 50);
                break;
            case 102:// 连接被拒绝
                if (activity.active) {
                    Toast.makeText(
                            activity,
                            res.getString(2131231130),
                            Toast.LENGTH_LONG).show();
                    activity.finishWithReason("MSG_ON_CONNECT_REJECTED", true);
                }
                break;
            case 103:// 连接失败，未超过次数时重连
                // sMaxRetry is static and is set again on each failure. With extra retries
                // allowed, the handler gives up once connectCount exceeds 10; otherwise it gives up
                // once connectCount exceeds 5.
                if (activity.resendMode) {
                    ReceiveDataActivity.sMaxRetry = 5;
                } else {
                    ReceiveDataActivity.sMaxRetry = 0;
                }
                if (activity.connectCount > ReceiveDataActivity.sMaxRetry + 5) {
                    Toast.makeText(activity, res.getString(2131230885), Toast.LENGTH_SHORT).show();
                    activity.finishWithReason("MSG_ON_CONNECT_FAILED", true);
                    return;
                }
                // Each retry runs one second later, and RetryConnectRunnable counts the attempt.
                activity.handler.postDelayed(new RetryConnectRunnable(this), 1000);
                break;
            case 113:// 已建立连接
                // connecting is set before dismissCircleDialogs so ReceiveDataStatusTask no longer
                // treats the session as unconnected.
                activity.connecting = true;
                activity.dismissCircleDialogs();
                activity.searchView.setVisibility(View.GONE);
                break;
            case 110:
                activity.handleConnectException();
                break;
            case 114:
                activity.handleSpaceNotEnough();
                Toast.makeText(activity, 2131231192, Toast.LENGTH_LONG).show();
                break;
            case 115:
                Log.e("ReceiveDataAcitivity", "versionNotMatch show ");
                activity.showVersionNotMatch();
                break;
            default:
                break;
        }
    }
}
