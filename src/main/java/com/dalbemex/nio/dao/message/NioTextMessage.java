package com.dalbemex.nio.dao.message;

/**
 * Type 336: a text message.
 */
public class NioTextMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public String text;

    public NioTextMessage() {
        super(336);
    }
}
