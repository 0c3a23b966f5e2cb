package com.dalbemex.wifi.server;

/**
 * HttpServer uses this to run each connection's ConnectionHandler, and execute chooses the thread.
 */
public interface AsyncRunner {

	void execute(Runnable code);
}
