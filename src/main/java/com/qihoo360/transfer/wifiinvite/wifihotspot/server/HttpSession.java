package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * One client connection as handed to HttpServer.serve.
 */
public interface HttpSession {
}
