package com.dalbemex.nearfield.listener;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.Collection;
import java.util.List;

/**
 * Events of NearFieldManager. The long "time" arguments are the time the caller passed to
 * createServer or connectServer, so it can tell which request an event belongs to.
 */
public interface NearFieldListener {

    // Hotspot (server) state
    void onApServerStateOK(long time, ShareCircleInfo info);

    void onApServerStateFailed(long time);

    void onApServerStateExitOK(long time);

    void onApServerStateExitFailed(long time);

    void onApServerStateExitAbnormal(long time);

    // Client state: connected and registered with the server
    void onClientExit(long time, NioUserInfo server);

    void onApClientStateFailed(long time);

    void onApClientStateExitOK(long time, int code);

    void onApClientStateExitFailed(long time);

    // Search
    void onScanResult(Collection hotspots);

    void onApSearchShareStateFailed();

    void onApSearchShareStateExitOK();

    void onApSearchShareStateExitFailed();

    void onApSearchShareStateExitAbnormal();

    // Users
    void onClientConnectIn(NioUserInfo client);

    void onClientTimeout(NioUserInfo user);

    void onDisconnectByRemote(NioUserInfo user);

    void onDisconnectByLocal(NioUserInfo user);

    void onDisconnectByException(NioUserInfo user);

    void onRemoteIdle(NioUserInfo user);

    void onClientIdle(NioUserInfo user);

    void onIdle();

    void onServerIdle();

    void onSearchIdle();

    void onIdleEvent();

    void onAppStop();

    // Messages
    void onReceiveByteMessage(byte[] message);

    void onOtherText(String text);

    void onStateText(String stateText);

    void onMessageSendFailed(NioMessage message);

    // Files, sending side
    boolean onRequestSendFile(NioUserInfo user, NioFileInfo fileInfo);

    void onPrepareSendFile(NioUserInfo user, NioFileInfo fileInfo);

    void onBeginSendFile(NioUserInfo user, NioFileInfo fileInfo);

    void onSendProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed, long fileSize);

    void onSendFileOK(NioUserInfo user, NioFileInfo fileInfo);

    void onSendFileFailed(NioUserInfo user, NioFileInfo fileInfo);

    void onSendFileCancelOK(NioUserInfo user, NioFileInfo fileInfo);

    // Files, receiving side
    void onReceiveFileList(NioUserInfo from, List fileList);

    void onBeginReceiveFile(NioUserInfo user, NioFileInfo fileInfo);

    void onReceiveProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed, long fileSize);

    void onReceiveFileOK(NioUserInfo user, NioFileInfo fileInfo);

    void onReceiveFileData(NioUserInfo user, NioFileInfo fileInfo, byte[] data);

    void onAllReceiveFileCancelOK(NioUserInfo user);

    void onFileIgnored(NioUserInfo user, NioFileInfo fileInfo);

    void onFileEventSkipped(NioUserInfo user, NioFileInfo fileInfo);

    void onFileTransferSkipped(NioUserInfo user, NioFileInfo fileInfo);

    // Session-level file connection loss
    void onFileDisconnectByRemote(long time, NioUserInfo user);

    void onFileDisconnectByLocal(long time, NioUserInfo user);

    void onFileDisconnectByException(long time, NioUserInfo user);
}
