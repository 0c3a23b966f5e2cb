package com.dalbemex.wifi.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP response: status, MIME type, extra headers and a body stream whose available() is its
 * length.
 */
public class Response {

    private final Status status;
    private final String mimeType;
    private final InputStream data;
    private final Map<String, String> headers = new HashMap<String, String>();

    public Response(Status status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public Response(Status status, String mimeType, String text) {
        this(status, mimeType, toStream(text));
    }

    private static InputStream toStream(String text) {
        try {
            return new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Writes status line, headers and the whole body, then closes the body stream.
     */
    void send(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
        if (mimeType != null) {
            head.append("Content-Type: ").append(mimeType).append("\r\n");
        }
        int length = data == null ? 0 : data.available();
        head.append("Content-Length: ").append(length).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        if (data != null) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            try {
                while ((n = data.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                data.close();
            }
        }
        out.flush();
    }
}
