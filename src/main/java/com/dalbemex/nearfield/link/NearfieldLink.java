package com.dalbemex.nearfield.link;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

/**
 * What NioProcessor reports upward: connection, registration, message and file events. The long
 * arguments are transfer session ids, except in onDisconnect, which gets the id of a message that
 * was written out.
 */
public interface NearfieldLink {

    /**
     * A peer asks for one of this side's files; called before the file is looked up.
     */
    boolean onRequestSendFile(NioUserInfo user, NioFileInfo fileInfo);

    void onByteMessage(byte[] data);

    void onTextMessage(String text);

    void onFileRejected(NioUserInfo user, NioFileInfo fileInfo);

    void onRequestFileNotPermit(NioUserInfo user);

    void onRequestFileNotFound(NioUserInfo user);

    void onFileVerified(NioUserInfo user, NioFileInfo fileInfo);

    void onFileStarted(NioUserInfo user, NioFileInfo fileInfo);

    void onFileResumed(NioUserInfo user, NioFileInfo fileInfo);

    void onFilePaused(NioUserInfo user, NioFileInfo fileInfo);

    void onFileReceiveStart(NioUserInfo user, NioFileInfo fileInfo);

    void onReceiveFileDone(NioUserInfo user, NioFileInfo fileInfo);

    void onReceiveFileFailed(NioUserInfo user, NioFileInfo fileInfo);

    void onFileSendProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed, long totalLength);

    void onFileProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed, long totalLength);

    void onSendFileCancelOK(NioUserInfo user, NioFileInfo fileInfo);

    void onSendFileFailed(NioUserInfo user, NioFileInfo fileInfo);

    void onFileThumbnail(NioUserInfo user, NioFileInfo fileInfo, byte[] data);

    void onFileDisconnectByRemote(long sessionId, NioUserInfo user);

    void onFileDisconnectByException(long sessionId, NioUserInfo user);

    void onFileDisconnectByLocal(long sessionId, NioUserInfo user);

    /**
     * Client side: the server accepted the registration; users is its list of registered users.
     */
    void onRegisterOK(NioUserInfo user, List users);

    /**
     * Server side: a client registered.
     */
    void onRegisterNewUser(NioUserInfo user);

    void onReceivedFileList(NioUserInfo user, List fileList);

    void onDisconnect(long messageId);

    void onDisconnectByException(NioUserInfo user);

    void onDisconnectByRemote(NioUserInfo user);

    void onDisconnectByLocal(NioUserInfo user);

    void onMessageSendFailed(NioMessage message);

    void onAllReceiveFileCancelOK(NioUserInfo user);

    void onAllFileReceiveOK(NioUserInfo user);

    void onConnectServerFailed(NioUserInfo user);

    /**
     * closeProcessor was called on a processor that was not running.
     */
    void onProcessorClosed();

    /**
     * The processor has finished stopping.
     */
    void release();
}
