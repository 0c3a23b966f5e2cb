package com.dalbemex.nio.dao.message;

/**
 * Type 528: opaque bytes, in practice a serialized object of the application.
 */
public class NioByteMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public byte[] messageData;

    public NioByteMessage() {
        super(528);
    }
}
