/*
 * Connects a near-field Wi-Fi hotspot engine to the app's transfer callbacks. It sets up the local
 * user and hotspot info, creates or joins a hotspot, sends serialized IndexedValue messages, and
 * forwards the engine's state, file and progress events to whichever listener fields are set at
 * that moment. setDeviceName must run first, because it obtains and initializes nearField and
 * registers this object as the engine's listener, and most other methods use nearField without a
 * null check. Each create or connect request stamps startTime, and the timed callbacks act only
 * when their time argument equals it, so events from an earlier attempt are dropped. remoteUser,
 * set when a client connects in or on onClientExit, is the target of later sends and stop
 * requests.
 */
package com.qihoo360.transfer.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalbemex.nearfield.NearFieldManager;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nearfield.listener.NearFieldListener;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.util.NioMessageUtil;
import com.dalbemex.wifi.WifiConnectManager;
import com.dalbemex.wifi.model.HotspotInfo;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.callback.ConnectStateListener;
import com.qihoo360.transfer.callback.ConnectionListener;
import com.qihoo360.transfer.callback.FileReceiveListener;
import com.qihoo360.transfer.callback.FileTransferListener;
import com.qihoo360.transfer.callback.ItemsListener;
import com.qihoo360.transfer.callback.PrepareListener;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.callback.ShutdownListener;
import com.qihoo360.transfer.callback.UserConnectListener;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Plays two roles: app code calls the TransferApi methods, and the engine calls the
 * NearFieldListener methods back once setDeviceName has registered this object.
 */
public class WifiApTransfer implements NearFieldListener, TransferApi {

    /**
     * Keeps the application context rather than the caller's, so this long-lived object holds no
     * Activity; nearField is not created here, so setDeviceName has to come before the connect,
     * send and stop methods.
     */
    public WifiApTransfer(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        wifiManager = new WifiConnectManager(this.context);
        // Raw list of ResultListener; addResultListener keeps it free of duplicates, and
        // onReceiveByteMessage passes every other indexed message to each entry in insertion
        // order.
        messageListeners = new ArrayList();
    }

    /**
     * Drops the search and connect listeners, so later scan and client-side callbacks reach nobody
     * until new listeners are set; this also lets the server-side branch of the onDisconnect
     * callbacks run.
     */
    @Override
    public void start() {
        searchListener = null;
        connectListener = null;
    }

    /**
     * Stores the handler and starts a hotspot server with the apInfo built in setDeviceName, so
     * setDeviceName must have run. The new startTime is what onApServerStateOK and
     * onApServerStateFailed compare against before they post 100 or 101 to this handler.
     */
    @Override
    public void setHandler(Handler h) {
        handler = h;
        startTime = System.currentTimeMillis();
        Log.i("createWifiAndService", startTime + "");
        if (Config.debugMode)
            Log.d("Send", "*** search ****");
        nearField.createServer(startTime, apInfo, true);
        // With no held client, the next onClientConnectIn is accepted whatever its uni_id.
        connectedClient = null;
    }

    /**
     * Passes the user to nearField.rejectClient; nothing is sent and no field changes.
     */
    @Override
    public void connectUser(NioUserInfo user) {
        if (Config.debugMode)
            Log.i("Send", "*** rejectClient ***");
        nearField.rejectClient(user);
    }

    /**
     * Serializes the value and sends it from the local user to remoteUser. The listener, which may
     * be null, is told onPrepared as soon as sendMessage returns; no reply is awaited. The log
     * line copes with a null payload by printing length 0.
     */
    @Override
    public void sendWithCallback(IndexedValue value, final PrepareListener listener) {
        byte data[] = SerializeUtil.serialize(value);
        Log.d("Send", (new StringBuilder()).append("***sendMessage***>>> Msg Send Serialize:").append(data != null ? data.length : 0).toString());
        NioByteMessage msg = NioMessageUtil.createByteMessage(nearField.getLocalUser(), remoteUser, data);
        nearField.sendMessage(msg);
        if (listener != null)
            listener.onPrepared();
    }

    /**
     * Calls listener.onShutdown first, so listener must be non-null, then sends the local user
     * info as index 103 to the given user. On the peer, onReceiveByteMessage turns an index 103
     * message into onConnectSuccess.
     */
    @Override
    public void connectUserWithListener(NioUserInfo user, final ShutdownListener listener) {
        Log.i("Send", "*** acceptClient ***");
        listener.onShutdown();
        IndexedValue value = new IndexedValue(103, nearField.getLocalUser());
        byte data[] = SerializeUtil.serialize(value);
        int len = data.length;
        NioByteMessage message = NioMessageUtil.createByteMessage(nearField.getLocalUser(), user, data);
        nearField.sendMessage(message);
    }

    @Override
    public void setLimit(int speed) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***setMessageBuffer***bufferSize=")
                    .append(speed).append("[").append(System.currentTimeMillis())
                    .append("]").toString());
        // The null check means a call made before setDeviceName changes nothing instead of
        // throwing.
        if (nearField != null)
            nearField.setMessageBuffer(speed);
    }

    @Override
    public void onApServerStateFailed(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApServerStateFailed***[")
                    .append(time).append(":").append(startTime).toString());
        // Only the current attempt counts: a failure stamped with an older startTime is ignored.
        if (time == startTime)
            handler.sendEmptyMessage(101);
    }

    /**
     * Every exit outcome, for client or server, ends in the same exitListener.onConnectionReady
     * call, and none of them checks time against startTime.
     */
    @Override
    public void onApClientStateExitOK(long time, int code) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApClientStateExitOK***[")
                    .append(time).append(":").append(startTime).toString());
        if (exitListener != null)
            exitListener.onConnectionReady();
    }

    @Override
    public void onClientExit(long time, NioUserInfo user) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onClientExit***[")
                    .append(time).append(":").append(startTime).toString());
        // On a matching time the reported user becomes remoteUser, so later sends and stops go to
        // it, and the connect listener is told to wait.
        if (time == startTime) {
            remoteUser = user;
            if (connectListener != null)
                connectListener.onConnectWait(user);
        }
    }

    @Override
    public void onApServerStateOK(long time, ShareCircleInfo info) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApServerStateOK***[")
                    .append(time).append(":").append(startTime).toString());
        // Same startTime gate as the failure case, posting 100 instead.
        if (time == startTime)
            handler.sendEmptyMessage(100);
    }

    /**
     * Joins a hotspot as a client. The listeners are stored before connectServer so that client
     * callbacks arriving during the connection already see them, and the fresh startTime gates
     * onApClientStateFailed, onClientExit and the onFileDisconnect callbacks.
     */
    @Override
    public void sendWifiTransfer(HotspotInfo wifiInfo, ConnectStateListener connectListener,
            FileReceiveListener receiveListener) {
        this.connectListener = connectListener;
        this.receiveListener = receiveListener;
        startTime = System.currentTimeMillis();
        if (Config.debugMode)
            Log.d("Send", "*** connect ****");
        nearField.connectServer(startTime, wifiInfo, true);
    }

    @Override
    public void stop() {
        if (Config.debugMode)
            Log.d("Send", "***call destory setIdleState ***>>");
        // Asks the engine to go idle; no listener or field is reset here.
        nearField.setIdleState();
    }

    @Override
    public void onApServerStateExitOK(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApServerStateExitOK***[")
                    .append(time).append(":").append(startTime).toString());
        if (exitListener != null)
            exitListener.onConnectionReady();
    }

    @Override
    public void onFileDisconnectByRemote(long time, NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onFileDisconnectByRemote***[")
                .append(System.currentTimeMillis()).append("]").toString());
        // Java binds the else to the inner if, so the application flag clientConnected is set only
        // when the time matches and no send listener exists; with a send listener the transfer is
        // cancelled instead, and a stale time does nothing.
        if (time == startTime)
            if (sendListener != null)
                sendListener.onTransferCancelled();
            else
                TransferApplication.getInstance().clientConnected = true;
    }

    /**
     * Mutates the NioFileInfo it is given so the size matches what will really be sent. Example:
     * declared 1000 bytes, file now 1200 on disk, so fileSize becomes 1200. For a .zpk path it
     * then calls TransferFileUtils.extractZpkFile and uses the extracted file's length. If that
     * returns null, the on-disk length is kept.
     */
    @Override
    public void onPrepareSendFile(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("onPrepareSendFile fileinfo =>")
                    .append(fileInfo.sendFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
        File file = new File(fileInfo.sendFileFullPath);
        if (fileInfo.fileSize != file.length()) {
            fileInfo.fileSize = file.length();
            if (Config.debugMode)
                Log.e("Send", "\u4FEE\u6B63\u5927\u5C0F");
        }
        Log.d("Send", (new StringBuilder()).append(fileInfo.sendFileFullPath)
                .append(" =>NioFileInfo size:")
                .append(fileInfo.fileSize)
                .append("; \u5B9E\u9645\u5927\u5C0F\uFF1A")
                .append(file.length()).toString());
        if (fileInfo.sendFileFullPath.endsWith(".zpk")) {
            if (Config.debugMode)
                Log.w("Send", "\u5E94\u7528\u6253\u5305\u5F00\u59CB>>");
            File apkFile = TransferFileUtils.extractZpkFile(fileInfo);
            if (apkFile != null) {
                fileInfo.fileSize = apkFile.length();
                if (Config.debugMode)
                    Log.w("Send", (new StringBuilder()).append("\u5E94\u7528\u6253\u5305\u5B8C\u6210\uFF0C\u5E94\u7528\u5927\u5C0F\uFF1A")
                            .append(fileInfo.fileSize)
                            .toString());
            }
        }
    }

    /**
     * Reports progress only when a send listener exists. The byte count is bytesTransferred *
     * nioSessionId / 100 in long arithmetic, because the int is widened, so 40 and 5000 give 2000
     * with no int overflow. sendSpeed is only read here and is first created in onSendFileOK, so
     * the rate stays 0 until one file has finished sending.
     */
    @Override
    public void onSendProgress(NioUserInfo user, NioFileInfo fileInfo, int bytesTransferred,
            float rateLimit, long nioSessionId) {
        if (sendListener != null) {
            long limitedRate = 0L;
            if (sendSpeed != null && sendSpeed.isInitialized()) {
                sendSpeed.updateRemaining(nioSessionId);
                limitedRate = sendSpeed.getLimitedRate();
            }
            sendListener.onTransferProgress((bytesTransferred * nioSessionId) / 100L, fileInfo.fileSize,
                    limitedRate, fileInfo.sendFileFullPath);
        }
    }

    @Override
    public void onReceiveProgress(NioUserInfo user, NioFileInfo fileInfo, int bytesTransferred,
            float rateLimit, long nioSessionId) {
        // Saved before any filtering, so even control-file progress updates progressRate;
        // onSendFileOK and onReceiveFileOK later feed it to the tracker's updateProgress.
        progressRate = rateLimit;
        // Two control files, matched by name suffix, never reach the receive listener.
        if (!fileInfo.sendFileName.endsWith("360Transfer.json") &&
                !fileInfo.sendFileFullPath.endsWith("transfer.prepare")) {
            if (receiveListener == null)
                return;
            long limitedRate = 0L;
            // Lazily takes the shared tracker singleton; until startTiming has run on it
            // (onBeginReceiveFile), isInitialized gates the rate and 0 is reported.
            if (receiveSpeed == null)
                receiveSpeed = TransferRateTracker.getInstance();
            if (receiveSpeed.isInitialized()) {
                receiveSpeed.updateRemaining(nioSessionId);
                limitedRate = receiveSpeed.getLimitedRate();
            }
            long totalBytes = fileInfo.fileSize;
            receiveListener.onFileReceiving((bytesTransferred * nioSessionId) / 100L, totalBytes,
                    limitedRate, fileInfo.sendFileFullPath);
        }
    }

    /**
     * Rebases each entry's receive path under the writable storage dir, drops entries whose path
     * resolves outside it, and hands the rest to the engine. The engine saves into a temp folder
     * under that dir. Example with dir /sdcard: "a/b.jpg" and "/a/b.jpg" both become
     * "/sdcard/a/b.jpg", while "../x" becomes "/sdcard/../x", resolves to "/x" and is skipped.
     */
    @Override
    public void onReceiveFileList(NioUserInfo from, List fileList) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onReceiveFileList***[")
                    .append(System.currentTimeMillis()).append("]").toString());
        String baseDir = (new StringBuilder()).append(StorageUtils.getWritableStorageDir()).toString();
        List acceptedList = new ArrayList();
        for (Iterator it = fileList.iterator(); it.hasNext();) {
            NioFileInfo fileInfo = (NioFileInfo) it.next();
            if (fileInfo.receiveFileFullPath != null) {
                // A leading slash already supplies the separator; without this branch an absolute
                // name would become "/sdcard//a".
                if (fileInfo.receiveFileFullPath.startsWith("/"))
                    fileInfo.receiveFileFullPath = (new StringBuilder())
                            .append(StorageUtils.getWritableStorageDir())
                            .append(fileInfo.receiveFileFullPath).toString();
                else
                    fileInfo.receiveFileFullPath = (new StringBuilder())
                            .append(StorageUtils.getWritableStorageDir()).append("/")
                            .append(fileInfo.receiveFileFullPath).toString();
                // The check runs on the rebased path, so ".." segments in the sender's name cannot
                // lead out of storage.
                if (!isWithinDir(baseDir, fileInfo.receiveFileFullPath)) {
                    Log.e("WifiAPImpl", "receiveFileFullPath outside storage dir");
                    continue;
                }
            } else {
                Log.e("WifiAPImpl", "receiveFileFullPath is null");
            }
            // Cleared on every accepted entry, so the rebased full path is the one the engine
            // uses.
            fileInfo.isNeedReceiveSDCardRoot = false;
            acceptedList.add(fileInfo);
        }

        String saveDir = (new StringBuilder()).append(StorageUtils.getWritableStorageDir())
                .append("/").append("360TransferTemp").toString();
        // Only acceptedList goes to the engine; skipped entries are never requested from the
        // sender.
        nearField.receiveFileList(from, saveDir, acceptedList);
    }

    /**
     * Canonical paths remove "." and ".." and resolve links, so a plain string prefix test is
     * enough afterwards. The separator is appended so that "/sdcard2/x" does not count as inside
     * "/sdcard". The base itself counts as inside. Any IOException answers false, so an
     * unresolvable path is rejected.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onMessageSendFailed(NioMessage msg) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onMessageSendFailedb***[")
                    .append(System.currentTimeMillis()).append("]").toString());
    }

    @Override
    public void onOtherText(String s) {
    }

    @Override
    public void clear() {
        // Delegates to WifiConnectManager.saveWifiState; no transfer state here is touched.
        wifiManager.saveWifiState();
    }

    @Override
    public void removeResultListener(ResultListener listener) {
        if (messageListeners.contains(listener))
            messageListeners.remove(listener);
    }

    /**
     * The stored listener is the one onAllReceiveFileCancelOK notifies; the stop is aimed at
     * remoteUser, so it reaches whichever peer was last accepted or reported.
     */
    @Override
    public void stopSendFile(ServerStopListener listener) {
        stopListener = listener;
        if (Config.debugMode)
            Log.d("Send", "*** stopSendFile ****");
        nearField.stopSendFile(remoteUser);
    }

    @Override
    public void onApServerStateExitFailed(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApServerStateExitFailed***[")
                    .append(time).append(":").append(startTime).toString());
        if (exitListener != null)
            exitListener.onConnectionReady();
    }

    @Override
    public void onFileDisconnectByLocal(long time, NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onFileDisconnectByLocal***[")
                .append(System.currentTimeMillis()).append("]").toString());
        // Cancels only for the current attempt and only while a send is registered.
        if (time == startTime && sendListener != null)
            sendListener.onTransferCancelled();
    }

    /**
     * Starts timing in the process-wide tracker singleton, keyed by the send path. sendSpeed and
     * receiveSpeed refer to the same singleton, so sending and receiving share one timing state.
     */
    @Override
    public void onBeginSendFile(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onBeginSendFile***")
                    .append(fileInfo.sendFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
        TransferRateTracker.getInstance().startTiming(fileInfo.sendFileFullPath);
        if (sendListener != null)
            sendListener.onFileBegin(fileInfo);
    }

    /**
     * Initialization entry point. It obtains and inits the engine, rewrites the name through
     * TransferUtils.getPhoneName on devices that TransferUtils.isQihooDevice accepts, and
     * publishes user info with the application's device id and version. It then builds apInfo from
     * the resulting nickname and registers this object last, so the engine is only wired to it
     * once user info and apInfo exist.
     */
    @Override
    public void setDeviceName(String deviceName) {
        nearField = NearFieldManager.getInstance();
        nearField.init(context, "360HJ-", "360Transfer", "1.0");
        if (deviceName != null && TransferUtils.isQihooDevice())
            deviceName = TransferUtils.getPhoneName(context, deviceName);
        nearField.setUserInfo(TransferApplication.deviceId, deviceName, 0,
                TransferApplication.getInstance().versionName);
        apInfo = HotspotInfo.create(nearField.getLocalUser().nickName, 19, 1);
        nearField.setListener(this);
    }

    @Override
    public void onApServerStateExitAbnormal(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApServerStateExitAbnormal***[")
                    .append(time).append(":").append(startTime).toString());
        if (exitListener != null)
            exitListener.onConnectionReady();
    }

    @Override
    public void onFileDisconnectByException(long time, NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onFileDisconnectByException***[")
                .append(System.currentTimeMillis()).append("]").toString());
        // On a matching time this reports onTransferStart to the send listener.
        if (time == startTime && sendListener != null)
            sendListener.onTransferStart();
    }

    /**
     * Holds at most one client. If a client is already held and the newcomer has a different
     * uni_id, the newcomer is rejected and the held one kept. Otherwise (none held, a null client,
     * or the same uni_id reconnecting) the newcomer becomes both connectedClient and remoteUser. A
     * null client is accepted that way and passed on as null.
     */
    @Override
    public void onClientConnectIn(NioUserInfo client) {
        boolean tip = false;
        Log.d("Send", (new StringBuilder()).append("*** onClientConnectIn ***")
                .append(client == null ? "client NULL" : client.account).toString());
        if (connectedClient != null && client != null &&
                connectedClient.uni_id != client.uni_id) {
            tip = true;
            nearField.rejectClient(client);
            Log.i("Send", (new StringBuilder()).append(" \u6709\u53E6\u4E00\u90E8\u624B\u673A\u5728\u4F20\u8F93\u4E2D\u63A5\u5165>>")
                    .append(client.account).toString());
        }
        if (!tip) {
            connectedClient = client;
            remoteUser = client;
            if (clientListener != null)
                clientListener.onUserAccepted(client);
        }
    }

    /**
     * Creates sendSpeed lazily on first completion and feeds it the file size plus the last
     * progressRate from onReceiveProgress. It notifies the listener with the resulting rate, then
     * deletes a .zpk send file. Both the delete's result and any exception are ignored, so a file
     * that cannot be removed does not stop the callback.
     */
    @Override
    public void onSendFileOK(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.e("Send", (new StringBuilder()).append("onSendFileOK sendPath =>")
                    .append(fileInfo.sendFileFullPath).append("|| recPath =>")
                    .append(fileInfo.receiveFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
        long limitedRate = 0L;
        if (sendSpeed == null)
            sendSpeed = TransferRateTracker.getInstance();
        if (sendSpeed.isInitialized()) {
            sendSpeed.updateProgress(fileInfo.fileSize, progressRate);
            limitedRate = sendSpeed.getLimitedRate();
        }
        if (sendListener != null)
            sendListener.onFileDone(fileInfo, limitedRate);
        if (fileInfo.sendFileFullPath.endsWith(".zpk"))
            try {
                File delFile = new File(fileInfo.sendFileFullPath);
                if (Config.debugMode)
                    Log.d("Send", (new StringBuilder()).append("delete ")
                            .append(fileInfo.sendFileFullPath).append(" !!").toString());
                delFile.delete();
            } catch (Exception exception) {
            }
    }

    @Override
    public void onApSearchShareStateFailed() {
        if (Config.debugMode)
            Log.d("Send", "***onApSearchShareStateFailed***");
        // A failed search empties the items shown through the search listener.
        if (searchListener != null)
            searchListener.onClear();
    }

    @Override
    public void onApClientStateFailed(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApClientStateFailed***[")
                    .append(time).append(":").append(startTime).toString());
        // Client connect failure, reported only for the current attempt.
        if (time == startTime && connectListener != null)
            connectListener.onConnectFailed();
    }

    @Override
    public void onSendFileFailed(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onSendFileFailed***")
                    .append(fileInfo.sendFileFullPath).append("[")
                    .append(System.currentTimeMillis()).toString());
        // A failed file is reported to the send listener as onTransferStart.
        if (sendListener != null)
            sendListener.onTransferStart();
    }

    @Override
    public void onApSearchShareStateExitOK() {
        if (Config.debugMode)
            Log.d("Send", "***onApSearchShareStateExitOK***");
    }

    @Override
    public void onApClientStateExitFailed(long time) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onApClientStateExitFailed***[")
                    .append(time).append(":").append(startTime).toString());
        if (exitListener != null)
            exitListener.onConnectionReady();
    }

    @Override
    public void onSendFileCancelOK(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onSendFileCancelOK***")
                    .append(fileInfo == null ? "fileInfo NULL" : fileInfo.sendFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
    }

    @Override
    public void onApSearchShareStateExitFailed() {
        if (Config.debugMode)
            Log.d("Send", "***onApSearchShareStateExitFailed***");
    }

    /**
     * Fires the listener stored by whichever of stopSendFile or stopReceiveFile ran last.
     */
    @Override
    public void onAllReceiveFileCancelOK(NioUserInfo user) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onAllReceiveFileCancelOK***[")
                    .append(System.currentTimeMillis()).append("]").toString());
        if (stopListener != null)
            stopListener.onServerStop();
    }

    @Override
    public void onApSearchShareStateExitAbnormal() {
        if (Config.debugMode)
            Log.d("Send", "***onApSearchShareStateExitAbnormal***");
    }

    @Override
    public void onClientTimeout(NioUserInfo user) {
    }

    /**
     * Shares the timing singleton with onBeginSendFile, keyed by the sender's path.
     */
    @Override
    public void onBeginReceiveFile(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onBeginReceiveFile***")
                    .append(fileInfo.sendFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
        TransferRateTracker.getInstance().startTiming(fileInfo.sendFileFullPath);
        if (receiveListener != null)
            receiveListener.onFileReceiveBegin(fileInfo);
    }

    @Override
    public void onAppStop() {
    }

    /**
     * Two independent checks in order. In the client role connectListener is set: it is told and
     * connectedClient cleared, so the second check cannot match afterwards. Only with
     * connectListener null, as after start(), does the disconnect of the held client end the send
     * and report the user as rejected.
     */
    @Override
    public void onDisconnectByRemote(NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onDisconnectByRemote***[")
                .append(System.currentTimeMillis()).append("]").toString());
        if (connectListener != null) {
            connectListener.onDisconnectedByServer();
            connectedClient = null;
        }
        if (connectedClient != null && user != null &&
                connectedClient.uni_id == user.uni_id) {
            connectedClient = null;
            if (sendListener != null)
                sendListener.onTransferFinished();
            if (clientListener != null)
                clientListener.onUserRejected(user);
        }
    }

    /**
     * Receive counterpart of onSendFileOK for the shared tracker. The media scan broadcast then
     * runs even without a receive listener, so received images, video and audio are handed to the
     * platform media scanner by file Uri.
     */
    @Override
    public void onReceiveFileOK(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.e("Send", (new StringBuilder()).append("*** onReceiveFileOK>>>")
                    .append(fileInfo.receiveFileFullPath).append("[")
                    .append(System.currentTimeMillis()).append("]").toString());
        if (receiveListener != null) {
            long limitedRate = 0L;
            if (receiveSpeed == null)
                receiveSpeed = TransferRateTracker.getInstance();
            if (receiveSpeed.isInitialized()) {
                receiveSpeed.updateProgress(fileInfo.fileSize, progressRate);
                limitedRate = receiveSpeed.getLimitedRate();
            }
            receiveListener.onFileReceived(fileInfo, limitedRate);
        }
        FileCategory fc = TransferFileUtils.detectCategory(fileInfo.receiveFileFullPath);
        if (fc == FileCategory.IMAGE || fc == FileCategory.VIDEO || fc == FileCategory.AUDIO) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(new File(fileInfo.receiveFileFullPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Same two-step order as onDisconnectByRemote, reporting onDisconnectedByUser to a client-side
     * listener.
     */
    @Override
    public void onDisconnectByLocal(NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onDisconnectByLocal***[")
                .append(System.currentTimeMillis()).append("]").toString());
        if (connectListener != null) {
            connectListener.onDisconnectedByUser();
            connectedClient = null;
        }
        if (connectedClient != null && user != null &&
                connectedClient.uni_id == user.uni_id) {
            connectedClient = null;
            if (sendListener != null)
                sendListener.onTransferFinished();
            if (clientListener != null)
                clientListener.onUserRejected(user);
        }
    }

    /**
     * Same two-step order again, with onDisconnectedByException for the client side.
     */
    @Override
    public void onDisconnectByException(NioUserInfo user) {
        Log.e("Send", (new StringBuilder()).append("****onDisconnectByException***[")
                .append(System.currentTimeMillis()).append("]").toString());
        if (connectListener != null) {
            connectListener.onDisconnectedByException();
            connectedClient = null;
        }
        if (connectedClient != null && user != null &&
                connectedClient.uni_id == user.uni_id) {
            connectedClient = null;
            if (sendListener != null)
                sendListener.onTransferFinished();
            if (clientListener != null)
                clientListener.onUserRejected(user);
        }
    }

    /**
     * The engine's idle, skip, raw-data and state-text notifications are accepted and ignored.
     */
    @Override
    public void onRemoteIdle(NioUserInfo user) {
    }

    @Override
    public void onClientIdle(NioUserInfo user) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onServerIdle() {
    }

    @Override
    public void onSearchIdle() {
    }

    @Override
    public void onIdleEvent() {
    }

    @Override
    public void onFileIgnored(NioUserInfo user, NioFileInfo fileInfo) {
    }

    @Override
    public void onFileEventSkipped(NioUserInfo user, NioFileInfo fileInfo) {
    }

    @Override
    public void onFileTransferSkipped(NioUserInfo user, NioFileInfo fileInfo) {
    }

    @Override
    public void onReceiveFileData(NioUserInfo user, NioFileInfo fileInfo, byte[] data) {
    }

    @Override
    public void onStateText(String stateText) {
    }

    @Override
    public void setConnectStateListener(ConnectStateListener listener) {
        connectListener = listener;
    }

    @Override
    public void setUserConnectListener(UserConnectListener listener) {
        clientListener = listener;
    }

    /**
     * Receive-side counterpart of stopSendFile, sharing the same stopListener field and remoteUser
     * target.
     */
    @Override
    public void stopReceiveFile(ServerStopListener listener) {
        stopListener = listener;
        if (Config.debugMode)
            Log.d("Send", "*** stopReceiveFile ****");
        nearField.stopReceiveFile(remoteUser);
    }

    @Override
    public void addResultListener(ResultListener listener) {
        if (!messageListeners.contains(listener))
            messageListeners.add(listener);
    }

    @Override
    public void setFileReceiveListener(FileReceiveListener listener) {
        receiveListener = listener;
    }

    /**
     * Deserializes the payload twice; the first result is used only for logging. A null result
     * counts as a version mismatch. Index 103 is the peer's user info and goes to the connect
     * listener. Any other index goes to every ResultListener. A payload that is not an
     * IndexedValue, or a 103 value that is not a NioUserInfo, raises ClassCastException and is
     * logged and dropped.
     */
    @Override
    public void onReceiveByteMessage(byte message[]) {
        if (Config.debugMode)
            Log.i("WifiAPImpl", "onReceiveByteMessage");
        Object msg = SerializeUtil.deserialize(message);
        if (Config.debugMode)
            Log.e("Send", (new StringBuilder()).append("****onReceiveByteMessage***[")
                    .append(System.currentTimeMillis()).append("]").toString());
        if (Config.debugMode)
            Log.e("Send", (new StringBuilder()).append(">>> recMsg byte array:")
                    .append(message != null ? ((Integer) (message.length)).toString() : "NULL")
                    .toString());
        if (Config.debugMode)
            Log.e("Send", (new StringBuilder()).append(">>> recMsg unserialize Message :")
                    .append(msg).toString());
        try {
            IndexedValue value = (IndexedValue) SerializeUtil.deserialize(message);
            if (value == null) {
                if (connectListener != null)
                    connectListener.onVersionError();
            } else if (value.index == 103) {
                // index 103 carries the peer's user info
                NioUserInfo user = (NioUserInfo) value.value;
                // A peer that sends no version gets this fixed string, so listeners never see a
                // null version.
                if (user.version == null)
                    user.version = "2.10--";
                if (connectListener != null)
                    connectListener.onConnectSuccess(user);
            } else if (messageListeners != null) {
                for (Iterator it = messageListeners.iterator(); it.hasNext();) {
                    ResultListener listener = (ResultListener) it.next();
                    listener.onResult(value);
                }

            }
        } catch (ClassCastException classCastException) {
            if (Config.debugMode)
                Log.e("onReceiveByteMessage", "message error");
        }
    }

    /**
     * Always answers false after logging.
     */
    @Override
    public boolean onRequestSendFile(NioUserInfo user, NioFileInfo fileInfo) {
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("***onRequestSendFile***[")
                    .append(System.currentTimeMillis()).append("]").toString());
        return false;
    }

    @Override
    public void startSearch(ItemsListener listener) {
        if (Config.debugMode)
            Log.d("Send", "*** search ****");
        searchListener = listener;
        // Only obtains the singleton; init and setUserInfo happen in setDeviceName, not here.
        // Results arrive through onScanResult, and a failure through onApSearchShareStateFailed.
        if (nearField == null)
            nearField = NearFieldManager.getInstance();
        nearField.searchShareCircle(true);
    }

    @Override
    public void onScanResult(Collection bItems) {
        if (Config.debugMode)
            Log.d("Send", "***onApSearchNewScanResult***");
        // The scanned collection is passed to the listener as is.
        if (searchListener != null)
            searchListener.onItemsAdded(bItems);
    }

    /**
     * Wraps one file in a single-entry list, marks it to overwrite at the receiver and takes its
     * size now; onPrepareSendFile corrects the size later if the file has changed. When a peer is
     * known, its account and nickName are written with a synchronous commit to the device_id.xml
     * preferences and copied into the application's deviceName and deviceModel before the list is
     * sent to remoteUser.
     */
    @Override
    public void sendFile(File file, FileTransferListener sendListener) {
        List fileList = new ArrayList();
        NioFileInfo fileInfo = new NioFileInfo();
        fileInfo.sendFileName = file.getName();
        fileInfo.sendFileFullPath = file.getAbsolutePath();
        fileInfo.fileSize = file.length();
        fileInfo.isReceiveFileOverwrite = true;
        if (Config.debugMode)
            Log.d("Send", (new StringBuilder()).append("Send File>>")
                    .append(fileInfo.sendFileFullPath).append("/")
                    .append("isOverwrite:").append(fileInfo.isReceiveFileOverwrite).toString());
        this.sendListener = sendListener;
        fileList.add(fileInfo);
        SharedPreferences shareInfo = context.getSharedPreferences("device_id.xml", 0);
        if (remoteUser != null) {
            shareInfo.edit().putString("client_device_id", remoteUser.account)
                    .putString("client_device_name", remoteUser.nickName).commit();
            TransferApplication.getInstance().deviceName = remoteUser.account;
            TransferApplication.getInstance().deviceModel = remoteUser.nickName;
        }
        nearField.sendFileList(remoteUser, fileList);
    }

    @Override
    public void sendFileList(List list, FileTransferListener sendListener) {
        // Replaces any earlier send listener; the list goes to the engine unchanged, without the
        // size fixing or peer bookkeeping of sendFile.
        this.sendListener = sendListener;
        if (Config.debugMode)
            Log.d("Send", "*** sendFilelist ****");
        nearField.sendFileList(remoteUser, list);
    }

    private Context context;
    private NearFieldManager nearField;
    private WifiConnectManager wifiManager;
    private HotspotInfo apInfo;
    private Handler handler;
    private ConnectStateListener connectListener;
    private Handler mainHandler;
    /**
     * Stamp of the latest create or connect request; the timed callbacks drop any event whose time
     * differs.
     */
    private long startTime;
    /**
     * Peer that sends, stops and byte messages are addressed to; set by onClientConnectIn and
     * onClientExit.
     */
    private NioUserInfo remoteUser;
    /**
     * Client held by the server side; a different uni_id connecting while this is set is rejected.
     */
    private NioUserInfo connectedClient;
    /**
     * Last rateLimit seen in onReceiveProgress, reused when a file completes in either direction.
     */
    private float progressRate;
    /**
     * Both tracker fields end up pointing at the same TransferRateTracker singleton, created
     * lazily.
     */
    private TransferRateTracker receiveSpeed;
    private TransferRateTracker sendSpeed;
    /**
     * Receives onConnectionReady for every hotspot exit outcome; nothing in this class assigns it
     * a listener.
     */
    private ConnectionListener exitListener;
    private FileReceiveListener receiveListener;
    private ItemsListener searchListener;
    private UserConnectListener clientListener;
    private ArrayList messageListeners;
    private FileTransferListener sendListener;
    private ServerStopListener stopListener;







    {
        // The instance initializer runs before the constructor body; these values equal Java's
        // field defaults, so no field's starting value changes.
        connectListener = null;
        startTime = 0L;
        connectedClient = null;
        progressRate = 0.0F;
        exitListener = null;
    }

}
