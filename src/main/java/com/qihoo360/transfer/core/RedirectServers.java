/*
 * Owns one DNS responder thread and one HTTP redirect thread, and starts or stops each on request.
 */
package com.qihoo360.transfer.core;

public class RedirectServers {
    DnsServer dnsServer = null;
    HttpRedirectServer httpServer = null;

    public RedirectServers() {
        dnsServer = new DnsServer(this);
        httpServer = new HttpRedirectServer(this);
    }

    /**
     * A Thread can be started only once; a second start throws IllegalThreadStateException, so
     * restarting needs a new RedirectServers.
     */
    public void startDns() {
        dnsServer.start();
    }

    public void startHttp() {
        httpServer.start();
    }

    public void stopDns() {
        dnsServer.shutdown();
    }

    public void stopHttp() {
        httpServer.shutdown();
    }

}
