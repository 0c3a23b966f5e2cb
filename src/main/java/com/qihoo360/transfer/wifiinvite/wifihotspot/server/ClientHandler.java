/*
 * Per-connection task handed to the async runner: it runs the HTTP session and then closes the
 * client socket. Exceptions from each step are swallowed separately, so a failed session still
 * reaches the close.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.IOException;
import java.net.Socket;

class ClientHandler implements Runnable {
    final ServerRunnable serverRunnable;
    final HttpSessionImpl session;
    final Socket finalAccept;

    ClientHandler(ServerRunnable serverRunnable, HttpSessionImpl session, Socket acceptSocket) {
        this.serverRunnable = serverRunnable;
        this.session = session;
        this.finalAccept = acceptSocket;
    }

    @Override
    public void run() {

        try {
            session.run();
        } catch (Exception ignored) {
        }

        try {
            finalAccept.close();
        } catch (IOException ignored) {
        }
    }
}
