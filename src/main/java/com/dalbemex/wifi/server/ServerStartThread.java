package com.dalbemex.wifi.server;

import java.io.IOException;

/**
 * Starts owner's file server with owner.serverHandler and posts 1030 on IOException, the same code
 * startServerThread posts when no AP IP appears.
 */
class ServerStartThread extends Thread {
	final ShareServerManager owner;

    ServerStartThread(ShareServerManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.server.startServer(owner.serverHandler);
        } catch (IOException e) {
            owner.serverHandler.sendEmptyMessage(1030);
        }
    }
}
