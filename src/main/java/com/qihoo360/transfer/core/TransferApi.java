/*
 * Declares the operations callers use on the transfer engine, with methods that take an Android
 * Handler, files, file lists, indexed items, user and hotspot info, and a set of callback listener
 * types.
 */
package com.qihoo360.transfer.core;

import android.os.Handler;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.wifi.model.HotspotInfo;
import com.qihoo360.transfer.callback.ConnectStateListener;
import com.qihoo360.transfer.callback.FileReceiveListener;
import com.qihoo360.transfer.callback.FileTransferListener;
import com.qihoo360.transfer.callback.ItemsListener;
import com.qihoo360.transfer.callback.PrepareListener;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.callback.ShutdownListener;
import com.qihoo360.transfer.callback.UserConnectListener;
import com.qihoo360.transfer.send.IndexedValue;

import java.io.File;
import java.util.List;

public interface TransferApi {

    void start();

    void setLimit(int limit);

    void setHandler(Handler handler);

    void connectUser(NioUserInfo userInfo);

    void connectUserWithListener(NioUserInfo userInfo,
                                 ShutdownListener shutdownListener);

    void sendWifiTransfer(HotspotInfo info,
                          ConnectStateListener connectStateListener,
                          FileReceiveListener fileReceiveListener);

    void sendWithCallback(IndexedValue item, PrepareListener prepareListener);

    void setConnectStateListener(ConnectStateListener connectStateListener);

    void setUserConnectListener(UserConnectListener userConnectListener);

    void stopSendFile(ServerStopListener serverStopListener);

    void addResultListener(ResultListener resultListener);

    void setFileReceiveListener(FileReceiveListener fileReceiveListener);

    void startSearch(ItemsListener itemsListener);

    void sendFile(File file, FileTransferListener fileTransferListener);

    /**
     * files is a raw List, so the compiler does not check its element type.
     */
    void sendFileList(List files,
                      FileTransferListener fileTransferListener);

    void stop();

    void stopReceiveFile(ServerStopListener serverStopListener);

    void removeResultListener(ResultListener resultListener);

    void clear();

    /**
     * TransferFactory calls this once, right after creating the implementation, with Build.MODEL
     * or a string resource when the model name is empty.
     */
    void setDeviceName(String deviceName);


}
