package com.dalbemex.nearfield.dao;

import java.io.Serializable;

/**
 * One user (phone) on the channel. uni_id identifies it; ip and listenPort are where its message
 * server listens.
 */
public class NioUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uni_id;
    public String account;
    public String nickName;
    public int headImageIndex;
    public int listenPort;
    public String version;
    public String ip;

    @Override
    public String toString() {
        return uni_id + "(" + nickName + ")";
    }
}
