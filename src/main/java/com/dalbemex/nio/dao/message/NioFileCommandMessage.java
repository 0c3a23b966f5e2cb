package com.dalbemex.nio.dao.message;

import com.dalbemex.nio.dao.NioFileInfo;

/**
 * Type 320: a file command within a transfer session, about one file (or none).
 */
public class NioFileCommandMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public int commandType;
    public long sessionID;
    public NioFileInfo fileinfo;

    public NioFileCommandMessage() {
        super(320);
    }
}
