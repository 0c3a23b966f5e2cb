package com.dalbemex.wifi.server;

/**
 * A request that cannot be served; the status goes back to the client with the message.
 */
public class ResponseException extends Exception {

    private final Status status;

    public ResponseException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
