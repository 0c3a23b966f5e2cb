/*
 * Runs on its own thread for a connection the selector reports as readable. It queues the peer
 * with HttpRedirectServer so the peer gets a redirect, then reads and discards request bytes until
 * the peer closes its side.
 */
package com.qihoo360.transfer.core;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class ConnectionReader extends Thread {
    final HttpRedirectServer server;

    final SelectionKey key;

    ConnectionReader(HttpRedirectServer s, SelectionKey k) {
        super();
        server = s;
        key = k;
    }

    @Override
    public void run() {
        try {
            SocketChannel channel = (SocketChannel) key.channel();
            InetAddress incomingAddress = channel.socket().getInetAddress();
            // The queue keys are this address's toString form. Two connections from the same host
            // share one map entry, and the later channel replaces the earlier one.
            key.attach(incomingAddress);
            synchronized (server) {
                server.channelsByAddress.put(incomingAddress.toString(), channel);
                server.pendingAddresses.add(incomingAddress.toString());
            }
            server.readBuffer.clear();
            long inCount;

            // Drain the request until the peer closes the stream
            while (true) {
                // The channel is non-blocking, so read returns 0 when nothing is waiting and the
                // loop polls again; only -1, end of stream, ends it.
                inCount = channel.read(server.readBuffer);
                if (inCount == -1) {
                    break;
                }

                if (inCount != 0) {
                    server.readBuffer.flip();
                    server.readBuffer.clear();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
