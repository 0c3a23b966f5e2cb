package com.dalbemex.nio;

import java.util.List;

/**
 * 挂起传送文件
 *
 * 
 */
public class PendingTransfer {

    /**
     * uni_id of the user the files come from; the session id is the key this entry is stored under.
     */
    public long userId;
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
