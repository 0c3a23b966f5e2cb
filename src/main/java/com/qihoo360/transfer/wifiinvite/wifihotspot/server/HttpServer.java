/*
 * Base for a small HTTP server: subclasses implement serve to answer a request. start binds a
 * ServerSocket and launches a daemon listener running ServerRunnable, which hands each connection
 * to the async runner. The constructor installs the default temp-file and threading strategies,
 * and the setters can swap them; ServerRunnable reads both fields afresh for each accepted
 * connection.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Map;

public abstract class HttpServer {
    protected final String hostname;
    protected final int port;

    /**
     * Created in start; ServerRunnable accepts on it and stops looping once it is closed.
     */
    ServerSocket serverSocket;
    private Thread myThread;
    AsyncRunner asyncRunner;
    TempFileManagerFactory tempFileManagerFactory;

    public HttpServer(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
        setTempFileManagerFactory(new DefaultTempFileManagerFactory(this));
        setAsyncRunner(new DefaultAsyncRunner());
    }

    public abstract HttpResponse serve(String uri, HttpSession session, Map headers, Map parms,
            Map files, String method);

    /**
     * URL-decodes as UTF-8, so "a%20b+c" becomes "a b c"; null is returned only if the charset
     * name is rejected.
     */
    protected String decode(String uri) {
        String result = null;
        try {
            result = URLDecoder.decode(uri, "UTF8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();

        final int bindPort;
        // With a hostname the socket binds to that interface; otherwise it binds to every local
        // address on the port.
        if (hostname != null) {
            bindPort = port;
            serverSocket.bind(new InetSocketAddress(hostname, bindPort));
        } else {
            bindPort = port;
            serverSocket.bind(new InetSocketAddress(bindPort));
        }

        myThread = new Thread(new ServerRunnable(this));
        // Daemon status keeps the listener from holding the process open on its own.
        myThread.setDaemon(true);
        myThread.setName("NanoHttpd Main Listener");
        myThread.start();
    }

    public void setAsyncRunner(AsyncRunner runner) {
        this.asyncRunner = runner;
    }

    public void setTempFileManagerFactory(TempFileManagerFactory tempFileManagerFactory) {
        this.tempFileManagerFactory = tempFileManagerFactory;
    }
}
