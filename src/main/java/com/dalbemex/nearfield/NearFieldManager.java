package com.dalbemex.nearfield;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.link.NearfieldLink;
import com.dalbemex.nearfield.listener.NearFieldListener;
import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.wifi.ApManager;
import com.dalbemex.wifi.WifiConnectManager;
import com.dalbemex.wifi.model.HotspotInfo;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;

import java.util.Collection;
import java.util.List;

/**
 * 近场连接管理
 * <p>
 * Entry point of the near-field SDK. One side opens a hotspot for its share circle and serves
 * (createServer); the other searches (searchShareCircle), joins the hotspot and connects its
 * message channel to the server (connectServer). Both then exchange messages and files through
 * the NioProcessor. It is in one state at a time: idle, server, client or search; setIdleState
 * leaves the current one. Events go to the NearFieldListener.
 * <p>
 * The server listens on port 1117 (messages) and 1118 (file data) at the hotspot's address, which
 * ApManager.getApIpAddress gives.
 */
public class NearFieldManager {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SERVER = 1;
    private static final int STATE_CLIENT = 2;
    private static final int STATE_SEARCH = 3;

    /**
     * Server processors open the message and file servers; clients only a message server, on any
     * free port, as nobody connects to them.
     */
    private static final int MODE_SERVER = 1;
    private static final int MODE_CLIENT = 0;

    private static NearFieldManager instance;

    private Context context;
    private NioProcessor processor;
    private WifiConnectManager wifiManager;
    private NearFieldListener listener;
    private Handler eventHandler;
    private final NearfieldLink link = new Link();

    private int state = STATE_IDLE;
    private long stateTime;
    private HotspotInfo circleInfo;
    private NioUserInfo server;

    /**
     * The application uses getInstance(); a second instance stands for a second phone when both
     * run in one process.
     */
    public NearFieldManager() {
    }

    public static synchronized NearFieldManager getInstance() {
        if (instance == null) {
            instance = new NearFieldManager();
        }
        return instance;
    }

    /**
     * Must run on a thread with a looper (the main thread), before anything else.
     *
     * @param ssidPrefix prefix of the hotspot SSIDs of this application
     * @param appName    application name, part of the hotspot key
     */
    public void init(Context context, String ssidPrefix, String appName, String version) {
        this.context = context.getApplicationContext();
        GlobalData.appInfo = new GlobalData.AppInfo(ssidPrefix, appName, version);
        if (processor == null) {
            processor = new NioProcessor(this.context);
        }
        if (wifiManager == null) {
            wifiManager = new WifiConnectManager(this.context);
        }
        if (eventHandler == null) {
            eventHandler = new EventHandler(this, Looper.getMainLooper());
        }
    }

    public void setUserInfo(String account, String nickName, int headImageIndex, String version) {
        processor.registerLocalUser(account, nickName, headImageIndex, version);
    }

    public NioUserInfo getLocalUser() {
        return processor.getLocalUser();
    }

    public void setListener(NearFieldListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the hotspot of the circle, then starts serving. Reports onApServerStateOK or
     * onApServerStateFailed with the given time.
     *
     * @param clearWifi also switch mobile data off
     */
    public void createServer(long time, HotspotInfo info, boolean clearWifi) {
        leaveState();
        state = STATE_SERVER;
        stateTime = time;
        circleInfo = info;
        String ssid = ShareCircleRegistry.getSsid(info.shareCircleName);
        String key = ShareCircleRegistry.getAuthKey(info.shareCircleName);
        SDKLog.info("createServer - ssid: " + ssid);
        wifiManager.openAp(ssid, key, info.channel, clearWifi, eventHandler);
    }

    /**
     * The hotspot is up: starts the processor on the hotspot's address.
     */
    private void onApOpened() {
        if (state != STATE_SERVER) {
            return;
        }
        processor.getLocalUser().ip = ApManager.getApIpAddress();
        boolean started = processor.isStarted() || processor.startDefaultProcessor(MODE_SERVER, link);
        SDKLog.info("createServer - processor started: " + started);
        if (listener == null) {
            return;
        }
        if (started) {
            listener.onApServerStateOK(stateTime, circleInfo);
        } else {
            listener.onApServerStateFailed(stateTime);
        }
    }

    /**
     * Joins the circle's hotspot, then connects and registers with the server there. Reports
     * onClientExit (registered) or onApClientStateFailed with the given time.
     *
     * @param clientMode switch Wi-Fi on first
     */
    public void connectServer(long time, HotspotInfo info, final boolean clientMode) {
        leaveState();
        state = STATE_CLIENT;
        stateTime = time;
        circleInfo = info;
        final String ssid = info.ssid != null ? info.ssid : ShareCircleRegistry.getSsid(info.shareCircleName);
        final String key = info.authKey != null ? info.authKey : ShareCircleRegistry.getAuthKey(info.shareCircleName);
        final int security = info.channel;
        SDKLog.info("connectServer - ssid: " + ssid);
        // connectWifi blocks for seconds.
        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                wifiManager.connectWifi(ssid, key, security, eventHandler, clientMode);
            }
        });
    }

    /**
     * Joined the hotspot: connects the message channel to the server at the hotspot's address.
     */
    private void onWifiConnected() {
        if (state != STATE_CLIENT) {
            return;
        }
        // This side's address on the hotspot, as the server sees it.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
        if (wifiInfo != null) {
            processor.getLocalUser().ip = WifiConfigBuilder.intToIp(wifiInfo.getIpAddress());
        }
        if (!processor.isStarted() && !processor.startProcessor(MODE_CLIENT, link, 0)) {
            if (listener != null) {
                listener.onApClientStateFailed(stateTime);
            }
            return;
        }
        server = new NioUserInfo();
        server.ip = ApManager.getApIpAddress();
        server.listenPort = 1117;
        SDKLog.info("connectServer - connect to " + server.ip + ":" + server.listenPort);
        processor.connectToUser(server);
    }

    /**
     * Scans for circles of this application. Results come as onScanResult, repeatedly while
     * searching.
     *
     * @param enableWifi switch Wi-Fi on first
     */
    public void searchShareCircle(final boolean enableWifi) {
        if (state != STATE_SEARCH) {
            leaveState();
            state = STATE_SEARCH;
            wifiManager.registerSearchReceiver(eventHandler);
        }
        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                wifiManager.resetWifi(eventHandler, enableWifi);
            }
        });
    }

    /**
     * Leaves the current state and reports its exit, then onIdle.
     */
    public void setIdleState() {
        leaveState();
        if (listener != null) {
            listener.onIdle();
        }
    }

    private void leaveState() {
        int old = state;
        state = STATE_IDLE;
        switch (old) {
            case STATE_SERVER:
                processor.closeProcessor();
                wifiManager.closeAp(new ExitHandler(this, Looper.getMainLooper(), stateTime));
                break;
            case STATE_CLIENT:
                processor.closeProcessor();
                final long time = stateTime;
                GlobalThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = wifiManager.disconnect(true);
                        if (listener != null) {
                            if (ok) {
                                listener.onApClientStateExitOK(time, 0);
                            } else {
                                listener.onApClientStateExitFailed(time);
                            }
                        }
                    }
                });
                server = null;
                break;
            case STATE_SEARCH:
                wifiManager.unregisterSearchReceiver();
                if (listener != null) {
                    listener.onApSearchShareStateExitOK();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when the processor is not running or the message has no recipient.
     */
    public boolean sendMessage(NioMessage message) {
        if (!processor.isStarted() || message.toUser == null) {
            SDKLog.info("sendMessage - not connected or no recipient.");
            return false;
        }
        return processor.sendMessage(message);
    }

    /**
     * Makes message buffers of connections opened from now on at least size bytes.
     */
    public void setMessageBuffer(int size) {
        if (size > NioProcessor.sendBufferSize) {
            NioProcessor.sendBufferSize = size;
        }
        if (size > NioProcessor.receiveBufferSize) {
            NioProcessor.receiveBufferSize = size;
        }
    }

    /**
     * Ends the connection with the user (a quit both sides confirm). Blocks for about 2 s, so it
     * runs on a worker thread.
     */
    public void rejectClient(final NioUserInfo user) {
        if (user == null || !processor.isStarted()) {
            return;
        }
        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                processor.disconnectUser(user);
            }
        });
    }

    /**
     * Offers the files to the user, who answers by asking for them (receiveFileList on its side).
     */
    public void sendFileList(NioUserInfo user, List fileList) {
        processor.sendFileListForTest(user, fileList);
    }

    /**
     * Receives the listed files of the user into saveDir (unless a file names its own
     * receiveFileFullPath). Opens the file connection on a worker thread.
     */
    public void receiveFileList(final NioUserInfo from, final String saveDir, final List fileList) {
        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long sessionId = processor.sendFileListNewSession(from, saveDir, fileList);
                SDKLog.info("receiveFileList - session: " + sessionId + " - files: " + fileList.size());
            }
        });
    }

    /**
     * Sending side: stops sending to the user; the receiver is told.
     */
    public void stopSendFile(NioUserInfo user) {
        if (user != null && processor.isStarted()) {
            processor.cancelAllSendSessions(user);
        }
    }

    /**
     * Receiving side: asks the user to stop sending; onAllReceiveFileCancelOK follows.
     */
    public void stopReceiveFile(NioUserInfo user) {
        if (user != null && processor.isStarted()) {
            processor.sendAllCanceledNotice(user);
        }
    }

    /**
     * Wi-Fi and hotspot results from WifiConnectManager and its receivers, on the main looper.
     */
    private static class EventHandler extends Handler {
        final NearFieldManager manager;

        EventHandler(NearFieldManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            NearFieldListener listener = manager.listener;
            switch (msg.what) {
                case 2:
                    // Hotspot open
                    manager.onApOpened();
                    break;
                case 3:
                    if (manager.state == STATE_SERVER && listener != null) {
                        listener.onApServerStateFailed(manager.stateTime);
                    }
                    break;
                case 259:
                    // Joined the hotspot
                    manager.onWifiConnected();
                    break;
                case 260:
                    if (manager.state == STATE_CLIENT && listener != null) {
                        listener.onApClientStateFailed(manager.stateTime);
                    }
                    break;
                case 769:
                    // New scan results
                    if (manager.state == STATE_SEARCH) {
                        manager.wifiManager.refreshShareCircleList(this);
                    }
                    break;
                case 771:
                    if (manager.state == STATE_SEARCH && listener != null) {
                        listener.onScanResult((Collection) msg.obj);
                    }
                    break;
                case 772:
                    if (manager.state == STATE_SEARCH && listener != null) {
                        listener.onApSearchShareStateFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result of closing the hotspot when leaving the server state: 5 closed, 7 failed.
     */
    private static class ExitHandler extends Handler {
        final NearFieldManager manager;
        final long time;

        ExitHandler(NearFieldManager manager, Looper looper, long time) {
            super(looper);
            this.manager = manager;
            this.time = time;
        }

        @Override
        public void handleMessage(Message msg) {
            NearFieldListener listener = manager.listener;
            if (listener == null) {
                return;
            }
            if (msg.what == 5) {
                listener.onApServerStateExitOK(time);
            } else if (msg.what == 7) {
                listener.onApServerStateExitFailed(time);
            }
        }
    }

    /**
     * Turns processor events into listener events.
     */
    private class Link implements NearfieldLink {

        @Override
        public boolean onRequestSendFile(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener == null) {
                return false;
            }
            // The file is made ready (sizes fixed, packages packed) before it is looked up.
            listener.onPrepareSendFile(user, fileInfo);
            return listener.onRequestSendFile(user, fileInfo);
        }

        @Override
        public void onByteMessage(byte[] data) {
            if (listener != null) {
                listener.onReceiveByteMessage(data);
            }
        }

        @Override
        public void onTextMessage(String text) {
            if (listener != null) {
                listener.onOtherText(text);
            }
        }

        @Override
        public void onFileRejected(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onFileIgnored(user, fileInfo);
            }
        }

        @Override
        public void onRequestFileNotPermit(NioUserInfo user) {
            SDKLog.info("Link: file not permitted by " + user);
        }

        @Override
        public void onRequestFileNotFound(NioUserInfo user) {
            SDKLog.info("Link: file not found at " + user);
        }

        @Override
        public void onFileVerified(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onReceiveFileOK(user, fileInfo);
            }
        }

        @Override
        public void onFileStarted(NioUserInfo user, NioFileInfo fileInfo) {
            SDKLog.info("Link: file request answered - " + fileInfo.fileID);
        }

        @Override
        public void onFileResumed(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onBeginSendFile(user, fileInfo);
            }
        }

        @Override
        public void onFilePaused(NioUserInfo user, NioFileInfo fileInfo) {
            SDKLog.info("Link: file paused - " + fileInfo.fileID);
        }

        @Override
        public void onFileReceiveStart(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onBeginReceiveFile(user, fileInfo);
            }
        }

        @Override
        public void onReceiveFileDone(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onReceiveFileOK(user, fileInfo);
            }
        }

        @Override
        public void onReceiveFileFailed(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onFileTransferSkipped(user, fileInfo);
            }
        }

        @Override
        public void onFileSendProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed,
                long totalLength) {
            if (listener != null) {
                listener.onSendProgress(user, fileInfo, percent, speed, totalLength);
                // The last report of a file that went out whole.
                if (fileInfo.fileState == NioFileInfo.TRANSFER_OK) {
                    listener.onSendFileOK(user, fileInfo);
                }
            }
        }

        @Override
        public void onFileProgress(NioUserInfo user, NioFileInfo fileInfo, int percent, float speed,
                long totalLength) {
            if (listener != null) {
                listener.onReceiveProgress(user, fileInfo, percent, speed, totalLength);
            }
        }

        @Override
        public void onSendFileCancelOK(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onSendFileCancelOK(user, fileInfo);
            }
        }

        @Override
        public void onSendFileFailed(NioUserInfo user, NioFileInfo fileInfo) {
            if (listener != null) {
                listener.onSendFileFailed(user, fileInfo);
            }
        }

        @Override
        public void onFileThumbnail(NioUserInfo user, NioFileInfo fileInfo, byte[] data) {
            if (listener != null) {
                listener.onReceiveFileData(user, fileInfo, data);
            }
        }

        @Override
        public void onFileDisconnectByRemote(long sessionId, NioUserInfo user) {
            if (listener != null) {
                listener.onFileDisconnectByRemote(stateTime, user);
            }
        }

        @Override
        public void onFileDisconnectByException(long sessionId, NioUserInfo user) {
            if (listener != null) {
                listener.onFileDisconnectByException(stateTime, user);
            }
        }

        @Override
        public void onFileDisconnectByLocal(long sessionId, NioUserInfo user) {
            if (listener != null) {
                listener.onFileDisconnectByLocal(stateTime, user);
            }
        }

        @Override
        public void onRegisterOK(NioUserInfo user, List users) {
            // Client side: the server is now known by its own user info.
            server = user;
            if (listener != null) {
                listener.onClientExit(stateTime, user);
            }
        }

        @Override
        public void onRegisterNewUser(NioUserInfo user) {
            if (listener != null) {
                listener.onClientConnectIn(user);
            }
        }

        @Override
        public void onReceivedFileList(NioUserInfo user, List fileList) {
            if (listener != null) {
                listener.onReceiveFileList(user, fileList);
            }
        }

        @Override
        public void onDisconnect(long messageId) {
            SDKLog.debug("Link: message sent - " + messageId);
        }

        @Override
        public void onDisconnectByException(NioUserInfo user) {
            if (listener != null) {
                listener.onDisconnectByException(user);
            }
        }

        @Override
        public void onDisconnectByRemote(NioUserInfo user) {
            if (listener != null) {
                listener.onDisconnectByRemote(user);
            }
        }

        @Override
        public void onDisconnectByLocal(NioUserInfo user) {
            if (listener != null) {
                listener.onDisconnectByLocal(user);
            }
        }

        @Override
        public void onMessageSendFailed(NioMessage message) {
            if (listener != null) {
                listener.onMessageSendFailed(message);
            }
        }

        @Override
        public void onAllReceiveFileCancelOK(NioUserInfo user) {
            if (listener != null) {
                listener.onAllReceiveFileCancelOK(user);
            }
        }

        @Override
        public void onAllFileReceiveOK(NioUserInfo user) {
            SDKLog.info("Link: all files received from " + user);
        }

        @Override
        public void onConnectServerFailed(NioUserInfo user) {
            if (listener != null) {
                listener.onApClientStateFailed(stateTime);
            }
        }

        @Override
        public void onProcessorClosed() {
            if (listener != null) {
                listener.onAppStop();
            }
        }

        @Override
        public void release() {
            if (listener != null) {
                listener.onAppStop();
            }
        }
    }
}
