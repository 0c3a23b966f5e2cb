/*
 * Accept loop for HttpServer: for each incoming socket it builds an HttpSessionImpl over the
 * socket's streams, a fresh temp-file manager and the client's IP address. It then passes a
 * ClientHandler to the server's async runner, so the loop goes straight back to accept. It leaves
 * the loop only once the server socket reports closed.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class ServerRunnable implements Runnable {
    final HttpServer server;

    ServerRunnable(HttpServer httpd) {
        this.server = httpd;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Socket finalAccept = server.serverSocket.accept();
                InputStream inputStream = finalAccept.getInputStream();
                OutputStream outputStream = finalAccept.getOutputStream();

                TempFileManager tempFileManager = server.tempFileManagerFactory.create();
                HttpSessionImpl session = new HttpSessionImpl(server, tempFileManager,
                        inputStream, outputStream, finalAccept.getInetAddress()
                                .getHostAddress());
                server.asyncRunner.exec(new ClientHandler(this, session, finalAccept));
            } catch (IOException ignored) {
            }

            // An IOException from accept or the streams is ignored, and this check alone decides
            // whether the loop continues.
            if (server.serverSocket.isClosed()) {
                break;
            }
        }
    }
}
