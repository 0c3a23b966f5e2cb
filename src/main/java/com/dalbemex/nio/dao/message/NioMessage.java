package com.dalbemex.nio.dao.message;

import com.dalbemex.nearfield.dao.NioUserInfo;

import java.io.Serializable;

/**
 * Base of every message on the message channel. On the wire a message is a four-byte length
 * followed by its Java serialization (SerializeUtil). messageType picks the subclass: 256 op type,
 * 288 register info, 304 command, 320 file command, 336 text, 352 file thumbnail, 368 file list,
 * 528 bytes, 4129 register OK. A null toUser means the peer at the other end of the connection.
 */
public class NioMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public int messageType;
    public long messageID;
    public NioUserInfo fromUser;
    public NioUserInfo toUser;

    public NioMessage(int messageType) {
        this.messageType = messageType;
    }
}
