package com.dalbemex.nio.dao.message;

import java.util.List;

/**
 * Type 368: the list of NioFileInfo the sender offers.
 */
public class NioFileListMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public List fileinfoList;

    public NioFileListMessage() {
        super(368);
    }
}
