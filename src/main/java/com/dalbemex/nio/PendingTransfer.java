package com.dalbemex.nio;

import java.util.List;

/**
 * 挂起传送文件
 *
 * 
 */
public class PendingTransfer {

    public long sessionId;
    public String remotePath;
    public List fileList;

    /**
     * Channel this pending transfer belongs to; fixed at construction.
     */
    final MessageChannel owner;

    public PendingTransfer(MessageChannel channel) {
        owner = channel;
    }
}
