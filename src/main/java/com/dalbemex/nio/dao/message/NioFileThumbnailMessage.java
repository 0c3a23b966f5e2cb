package com.dalbemex.nio.dao.message;

import com.dalbemex.nio.dao.NioFileInfo;

/**
 * Type 352: the thumbnail image bytes of one file.
 */
public class NioFileThumbnailMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public NioFileInfo fileinfo;
    public byte[] thumbnailByte;

    public NioFileThumbnailMessage() {
        super(352);
    }
}
