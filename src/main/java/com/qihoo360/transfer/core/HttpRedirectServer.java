/*
 * Serves plain HTTP on port 8080 and answers each connection with a 302 redirect to the download
 * page on port 36360. A single thread loops, waiting up to a second on one selector. It accepts
 * new sockets and registers them for reading, then starts a ConnectionReader thread for each
 * readable key and a RedirectResponder thread for each writable one. Readers queue their peer, and
 * after each poll the loop switches the oldest queued channel to write interest. Its key then
 * reports writable on a later poll, and a responder sends the redirect and closes the connection.
 */
package com.qihoo360.transfer.core;

import android.support.v4.util.ArrayMap;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;

class HttpRedirectServer extends Thread {
    final RedirectServers owner;
    private Selector selector = null;
    private ServerSocketChannel serverChannel = null;
    /**
     * Set only when the port is bound; run keeps looping only while both this and active are true.
     */
    private boolean opened = false;
    private boolean active = true;
    /**
     * Shared with ConnectionReader threads, which read request bytes into it and discard them.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(1024);
    /**
     * channelsByAddress maps a peer address string to its channel. pendingAddresses holds those
     * keys in arrival order. ConnectionReader threads fill both, holding this server's lock.
     */
    ArrayMap channelsByAddress = null;
    ArrayList pendingAddresses = null;

    public HttpRedirectServer(RedirectServers o) {
        owner = o;
        channelsByAddress = new ArrayMap();
        pendingAddresses = new ArrayList();
    }

    private void acceptConnection(SelectionKey selectionKey) {
        try {
            SocketChannel socketChannel = serverChannel.accept();
            // A channel must be non-blocking before it can be registered with a selector;
            // otherwise register throws IllegalBlockingModeException.
            socketChannel.configureBlocking(false);
            // 1 = OP_READ
            socketChannel.register(selector, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    private void startReader(SelectionKey selectionKey) {
        new ConnectionReader(this, selectionKey).start();
    }

    private void openServer() {
        try {
            selector = Selector.open();
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
            // Reuse lets a restarted server bind 8080 again while sockets from an earlier run are
            // still in TIME_WAIT.
            serverChannel.socket().setReuseAddress(true);
            serverChannel.socket().bind(new InetSocketAddress(8080));
            // 16 = OP_ACCEPT
            serverChannel.register(selector, 16);
            opened = true;
        } catch (IOException e) {
            e.printStackTrace();
            opened = false;
        }

        return;
    }

    private void startResponder(SelectionKey selectionKey) {
        new RedirectResponder(this, selectionKey).start();
    }

    private void pollSelector() {
        if (selector != null && selector.isOpen()) {
            try {
                // The timeout bounds each wait to a second, so the loop still drains the pending
                // queue and rechecks active when there is no traffic.
                selector.select(1000);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Iterator iterator = selector.selectedKeys().iterator();
            while (iterator.hasNext()) {
                SelectionKey selectionKey = (SelectionKey) iterator.next();
                if (selectionKey.isValid() && selectionKey.isReadable()) {
                    startReader(selectionKey);
                } else if (selectionKey.isValid() && selectionKey.isWritable()) {
                    startResponder(selectionKey);
                } else if (selectionKey.isValid() && selectionKey.isAcceptable()) {
                    acceptConnection(selectionKey);
                } else if (selectionKey.isValid() && selectionKey.isConnectable()) {
                }

                // The selector never clears its selected set itself, so a key left in it would be
                // handled again on the next pass.
                iterator.remove();
            }
        }

    }

    /**
     * Runs on the selector thread between selects, because register blocks while a select on the
     * same selector is in progress. One peer is moved per loop pass.
     */
    private synchronized void dropPendingConnection() {
        if (pendingAddresses.size() != 0) {
            String currentAddressKey = (String) pendingAddresses.get(0);
            SocketChannel channel = (SocketChannel) channelsByAddress.get(currentAddressKey);
            if (channel != null) {
                try {
                    // 4 = OP_WRITE
                    channel.register(selector, 4);
                } catch (ClosedChannelException e) {
                    e.printStackTrace();
                }
            }

            // Both entries are removed even when no channel was found. A second queued copy of the
            // same address finds the map entry already gone and is simply dropped.
            channelsByAddress.remove(currentAddressKey);
            pendingAddresses.remove(0);
        }

    }

    /**
     * The download page is on the hotspot's address, 192.168.43.1 unless the setting
     * dalbemex.ap.address names another (runs and tests point it at this machine).
     */
    public StringBuffer buildRedirectHeader(int size) {
        StringBuffer header = new StringBuffer();
        // Content-Length is the size passed in, which RedirectResponder takes from the body's
        // character count. The header ends with a blank line before the body.
        header.append("HTTP/1.1 302 Found\n").append("Server: Apache\n").append("Location: http://" + System.getProperty("dalbemex.ap.address", "192.168.43.1") + ":36360/index.html\n").append("Cache-Control: max-age=86400\n").append("Content-Length: ").append("" + size).append("\r\n").append("Connection: Keep-Alive\n").append("Content-Type: text/html; charset=UTF-8\n\n");

        return header;
    }

    public void shutdown() {
        active = false;
        try {
            // Closing the listening channel stops new accepts; the loop sees active as false only
            // after its current pass and sleep.
            serverChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public StringBuffer buildRedirectBody() {
        StringBuffer respBody = new StringBuffer();
        respBody.append("<!DOCTYPE HTML PUBLIC '-//IETF//DTD HTML 2.0//EN'>").append("<html><head>").append("<title>302 Found</title>").append("</head><body>").append("<h1>Found</h1>").append("<p>The document has moved <a href='http://" + System.getProperty("dalbemex.ap.address", "192.168.43.1") + ":36360/index.html'>here</a>.</p>").append("</body></html>");

        return respBody;
    }

    @Override
    public void run() {
        openServer();
        // If openServer could not bind, opened is false and the thread ends at once.
        while (opened && active) {
            pollSelector();
            dropPendingConnection();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
