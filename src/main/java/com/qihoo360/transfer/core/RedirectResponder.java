/*
 * Writes the complete 302 response to one client on its own thread and then closes the connection.
 */
package com.qihoo360.transfer.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class RedirectResponder extends Thread {
    final HttpRedirectServer server;

    final SelectionKey key;

    RedirectResponder(HttpRedirectServer s, SelectionKey k) {
        super();
        server = s;
        key = k;
    }

    @Override
    public void run() {
        SocketChannel channel = (SocketChannel) key.channel();
        StringBuffer body = server.buildRedirectBody();
        StringBuffer header = server.buildRedirectHeader(body.length());
        // append changes header in place, so respBuilder is the header buffer followed by the
        // body.
        StringBuffer respBuilder = header.append(body);
        // The encoded response must fit in 4096 bytes; put throws BufferOverflowException for
        // anything larger.
        ByteBuffer responseBuf = ByteBuffer.allocate(4096);
        try {
            responseBuf.put(respBuilder.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            int v = 0;
            int sentCount = 0;
            // Before flip, position equals the encoded length; flip then sets the limit to that
            // length and the position to 0. Example: a 600-byte response could go out as 512 bytes
            // and then 88.
            int retryLimit = responseBuf.position();
            responseBuf.flip();
            sentCount = channel.write(responseBuf);

            // The channel is non-blocking, so each write may send part or none of the rest; the
            // loop repeats until the sent count reaches the full length.
            while (sentCount < retryLimit) {
                v = channel.write(responseBuf);
                sentCount += v;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                // Closing also cancels the channel's selection key, so the selector stops
                // reporting it.
                channel.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
