/*
 * Callbacks for a connection's outcome: success or wait with NioUserInfo, failure, three kinds of
 * disconnect, or version error.
 */
package com.qihoo360.transfer.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;

public interface ConnectStateListener {
    void onConnectSuccess(NioUserInfo userInfo);
    void onConnectWait(NioUserInfo userInfo);
    void onConnectFailed();
    void onDisconnectedByUser();
    void onDisconnectedByServer();
    void onDisconnectedByException();
    void onVersionError();
}
