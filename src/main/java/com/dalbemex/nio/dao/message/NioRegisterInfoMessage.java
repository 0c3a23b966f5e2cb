package com.dalbemex.nio.dao.message;

/**
 * Type 288: the sender's user info (fromUser), sent in answer to a register request.
 */
public class NioRegisterInfoMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public NioRegisterInfoMessage() {
        super(288);
    }
}
