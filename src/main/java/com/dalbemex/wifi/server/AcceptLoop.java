package com.dalbemex.wifi.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Accepts connections until serverSocket closes. Each socket is tracked, given a 5-second read
 * timeout, and handed with its input stream to a ConnectionHandler through the server's
 * AsyncRunner.
 */
class AcceptLoop implements Runnable {
	final HttpServer server;

    AcceptLoop(HttpServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        do {
            try {
                final Socket finalAccept = server.serverSocket.accept();
                // Tracking lets stop() close live connections through closeAllConnections.
                server.trackSocket(finalAccept);
                finalAccept.setSoTimeout(5000);
                final InputStream inputStream = finalAccept.getInputStream();
                server.responseHandler.execute(new ConnectionHandler(this, finalAccept, inputStream));
            } catch (IOException e) {
            }
        } while (!server.serverSocket.isClosed());
    }
}
