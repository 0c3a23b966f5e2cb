package com.dalbemex.wifi.server;

/**
 * HTTP request methods the server knows.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS;

    /**
     * Returns null for an unknown method name.
     */
    static Method lookup(String name) {
        for (Method method : values()) {
            if (method.name().equalsIgnoreCase(name)) {
                return method;
            }
        }
        return null;
    }
}
