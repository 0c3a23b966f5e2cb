package com.dalbemex.wifi.server;

import java.io.IOException;
import java.util.Map;

/**
 * One parsed HTTP request, as HttpServer.serve sees it.
 */
public interface Session {

    Method getMethod();

    String getUri();

    Map<String, String> getHeaders();

    Map<String, String> getParms();

    String getQueryParameterString();

    /**
     * Reads the request body. A form body adds its fields to the parameters; any other body is
     * stored in a temporary file whose path is put in files under "content".
     */
    void parseBody(Map<String, String> files) throws IOException, ResponseException;
}
