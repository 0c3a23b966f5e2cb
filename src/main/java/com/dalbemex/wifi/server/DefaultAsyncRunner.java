package com.dalbemex.wifi.server;

/**
 * Runs each connection on a new daemon thread, named by its number.
 */
class DefaultAsyncRunner implements AsyncRunner {

    final HttpServer server;
    private long requestCount;

    DefaultAsyncRunner(HttpServer server) {
        this.server = server;
    }

    @Override
    public void execute(Runnable code) {
        ++requestCount;
        Thread t = new Thread(code);
        t.setDaemon(true);
        t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        t.start();
    }
}
