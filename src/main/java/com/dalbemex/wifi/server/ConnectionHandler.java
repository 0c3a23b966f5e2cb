/*
 * Serves one accepted socket. It builds an HttpSession over the socket's streams with a temp-file
 * manager from the server's factory. It then calls execute repeatedly until the socket closes, so
 * one keep-alive connection can serve several requests. However the loop ends, the finally block
 * closes the streams and the socket and removes the socket from the server's tracked set.
 */
package com.dalbemex.wifi.server;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

class ConnectionHandler implements Runnable {
    final AcceptLoop acceptLoop;
    final InputStream inputStream;
    final Socket socket;

    ConnectionHandler(AcceptLoop acceptLoop, Socket finalAccept, InputStream inputStream) {
        this.acceptLoop = acceptLoop;
        this.socket = finalAccept;
        this.inputStream = inputStream;
    }

    public void run() {
        OutputStream outputStream = null;
        try {
            outputStream = this.socket.getOutputStream();
            // Each connection gets a new manager from the factory set through setLogger.
            TempFileManager tempFileManager = this.acceptLoop.server.logger.create();
            HttpSession session = new HttpSession(this.acceptLoop.server, tempFileManager, this.inputStream, outputStream,
                    this.socket.getInetAddress());
            // The loop ends when the socket closes or when execute throws, for example after
            // stop() closes the socket.
            while (!this.socket.isClosed()) {
                session.execute();
            }
        } catch (Exception e) {
            // A SocketException with the shutdown message only ends the
            // keep-alive loop and is not logged.
            if (!(e instanceof SocketException && "NanoHttpd Shutdown"
                    .equals(e.getMessage()))) {
            	SDKLog.log(Log.getStackTraceString(e));
            }
        } finally {
            // Each helper ignores null and close errors, so all three closes run even after a
            // failure.
            HttpServer.closeQuietly(outputStream);
            HttpServer.closeQuietly(this.inputStream);
            HttpServer.closeSocket(this.socket);
            // Untracking here keeps the tracked set limited to live connections.
            this.acceptLoop.server.untrackSocket(this.socket);
        }
    }
}
