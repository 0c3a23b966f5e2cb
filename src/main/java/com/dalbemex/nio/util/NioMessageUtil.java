package com.dalbemex.nio.util;

import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioCommandMessage;
import com.dalbemex.nio.dao.message.NioFileCommandMessage;
import com.dalbemex.nio.dao.message.NioFileListMessage;
import com.dalbemex.nio.dao.message.NioFileThumbnailMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioRegisterInfoMessage;
import com.dalbemex.nio.dao.message.NioRegisterOKMessage;
import com.dalbemex.nio.dao.message.NioTextMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the messages of the message channel. Each message gets a new messageID.
 */
public class NioMessageUtil {

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private static NioMessage address(NioMessage message, NioUserInfo from, NioUserInfo to) {
        message.messageID = nextId.incrementAndGet();
        message.fromUser = from;
        message.toUser = to;
        return message;
    }

    public static NioCommandMessage createCommandMessage(NioUserInfo from, NioUserInfo to, int command) {
        return (NioCommandMessage) address(new NioCommandMessage(304, command), from, to);
    }

    /**
     * Type 256, answering a 4128 request with the connection's op type.
     */
    public static NioMessage createOpTypeMessage(long sessionId, NioUserInfo from, NioUserInfo to, int opType) {
        return address(new NioCommandMessage(256, opType), from, to);
    }

    public static NioMessage createRegisterInfoMessage(NioUserInfo from, NioUserInfo to) {
        return address(new NioRegisterInfoMessage(), from, to);
    }

    public static NioMessage createRegisterOKMessage(NioUserInfo from, NioUserInfo to, List users) {
        NioRegisterOKMessage message = new NioRegisterOKMessage();
        message.registerinfoList = users;
        return address(message, from, to);
    }

    public static NioMessage createFileCommandMessage(long sessionId, NioUserInfo from, NioUserInfo to,
            int command, NioFileInfo fileInfo) {
        NioFileCommandMessage message = new NioFileCommandMessage();
        message.sessionID = sessionId;
        message.commandType = command;
        message.fileinfo = fileInfo;
        return address(message, from, to);
    }

    public static NioMessage createFileListMessage(NioUserInfo from, NioUserInfo to, List fileList) {
        NioFileListMessage message = new NioFileListMessage();
        message.fileinfoList = fileList;
        return address(message, from, to);
    }

    /**
     * Reads the thumbnail file into the message. Returns null when the path is null or the file
     * cannot be read.
     */
    public static NioFileThumbnailMessage createFileThumbnailMessage(NioUserInfo from, NioUserInfo to,
            NioFileInfo fileInfo, String thumbnailPath) {
        if (thumbnailPath == null) {
            return null;
        }
        File file = new File(thumbnailPath);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            SDKLog.debug(Log.getStackTraceString(e));
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        NioFileThumbnailMessage message = new NioFileThumbnailMessage();
        message.fileinfo = fileInfo;
        message.thumbnailByte = data;
        return (NioFileThumbnailMessage) address(message, from, to);
    }

    public static NioMessage createTextMessage(NioUserInfo from, NioUserInfo to, String text) {
        NioTextMessage message = new NioTextMessage();
        message.text = text;
        return address(message, from, to);
    }

    public static NioByteMessage createByteMessage(NioUserInfo from, NioUserInfo to, byte[] data) {
        NioByteMessage message = new NioByteMessage();
        message.messageData = data;
        return (NioByteMessage) address(message, from, to);
    }
}
