package com.dalbemex.nio;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 连接监听者
 * <p>
 * Listens for peers: message connections on the listen port go to the MessageChannel, file
 * connections on listen port + 1 to the SessionTable. run() is the accept loop.
 */
class NioConnector implements Runnable {

    private final NioUserInfo localUser;
    private final MessageChannel dispatcher;
    private final SessionTable sessionTable;
    private final Selector selector;
    private ServerSocketChannel messageServer;
    private ServerSocketChannel fileServer;
    private volatile boolean stopped = false;

    NioConnector(NioUserInfo localUser, MessageChannel dispatcher, SessionTable sessionTable) throws IOException {
        this.localUser = localUser;
        this.dispatcher = dispatcher;
        this.sessionTable = sessionTable;
        this.selector = Selector.open();
    }

    private ServerSocketChannel bind(int port) {
        try {
            ServerSocketChannel server = ServerSocketChannel.open();
            server.socket().setReuseAddress(true);
            server.socket().bind(new InetSocketAddress(port));
            server.configureBlocking(false);
            server.register(selector, SelectionKey.OP_ACCEPT);
            SDKLog.info("NioConnector: listening on " + server.socket().getLocalPort());
            return server;
        } catch (IOException e) {
            SDKLog.error("NioConnector: bind " + port + " failed: " + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * The message server only. Returns the number of servers bound, 0 or 1.
     */
    int openServerChannel(int listenPort) throws IOException {
        messageServer = bind(listenPort);
        return messageServer == null ? 0 : 1;
    }

    /**
     * Message and file servers. Returns the number bound; 0 when the message server failed, as
     * nothing can work without it.
     */
    int openChannels(int listenPort) throws IOException {
        messageServer = bind(listenPort);
        if (messageServer == null) {
            return 0;
        }
        fileServer = bind(listenPort + 1);
        return fileServer == null ? 1 : 2;
    }

    @Override
    public void run() {
        SDKLog.info("NioConnector run - local user: " + localUser);
        while (!stopped) {
            try {
                if (selector.select(1000L) == 0) {
                    continue;
                }
                Iterator iter = selector.selectedKeys().iterator();
                while (iter.hasNext()) {
                    SelectionKey key = (SelectionKey) iter.next();
                    iter.remove();
                    if (!key.isValid() || !key.isAcceptable()) {
                        continue;
                    }
                    ServerSocketChannel server = (ServerSocketChannel) key.channel();
                    SocketChannel channel = server.accept();
                    if (channel == null) {
                        continue;
                    }
                    if (server == messageServer) {
                        SDKLog.info("NioConnector: message connection from " + channel.socket().getRemoteSocketAddress());
                        dispatcher.onAcceptedConnect(channel);
                    } else {
                        SDKLog.info("NioConnector: file connection from " + channel.socket().getRemoteSocketAddress());
                        sessionTable.onAcceptedConnect(channel);
                    }
                }
            } catch (ClosedSelectorException e) {
                break;
            } catch (IOException e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
        }
        SDKLog.info("NioConnector stopped");
    }

    private static void closeServer(ServerSocketChannel server) {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * One teardown pass: closes the servers, then asks the handler for the next step, 19 to stop
     * the message channel while it still runs, else 16 to finish.
     */
    void process(Handler handler) throws IOException {
        if (!stopped) {
            stopped = true;
            closeServer(messageServer);
            closeServer(fileServer);
            selector.close();
        }
        handler.sendEmptyMessage(dispatcher.stopped ? 16 : 19);
    }
}
