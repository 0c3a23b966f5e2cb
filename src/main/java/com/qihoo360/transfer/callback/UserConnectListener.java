/*
 * Callbacks telling whether a connecting user, given as NioUserInfo, was accepted or rejected.
 */
package com.qihoo360.transfer.callback;

import com.dalbemex.nearfield.dao.NioUserInfo;

public interface UserConnectListener {
    void onUserAccepted(NioUserInfo user);

    void onUserRejected(NioUserInfo user);
}
