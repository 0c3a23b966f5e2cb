package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One HTTP response: status, content type, headers and a body read from a stream. A stream body
 * is sent for as many bytes as its available() reports, telling the listener the running total
 * (counted from startFrom) and, when all is sent, the completion.
 */
public class HttpResponse {
    private final ResponseStatus status;
    private final String mimeType;
    private final InputStream data;
    private final TransferListener listener;
    /** The server when it serves an unmapped file, otherwise null. */
    private final HttpHandler handler;
    private final long startFrom;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HttpResponse(ResponseStatus status, String mimeType, String text) {
        this(status, mimeType, toStream(text), null, null, 0L);
        headers.put("Content-Length", String.valueOf(toBytes(text).length));
    }

    public HttpResponse(ResponseStatus status, String mimeType, InputStream data, TransferListener listener,
            HttpHandler handler, long startFrom) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
        this.listener = listener;
        this.handler = handler;
        this.startFrom = startFrom;
    }

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    private static InputStream toStream(String text) {
        return new ByteArrayInputStream(toBytes(text));
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Writes status line, headers and body; the connection is closed after it. The body stream is
     * closed in every case.
     */
    void send(OutputStream out) throws IOException {
        SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status.getStatusLine()).append("\r\n");
        if (mimeType != null) {
            head.append("Content-Type: ").append(mimeType).append("\r\n");
        }
        if (!headers.containsKey("Date")) {
            head.append("Date: ").append(gmt.format(new Date())).append("\r\n");
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        try {
            out.write(head.toString().getBytes("UTF-8"));
            if (data != null && status != ResponseStatus.NOT_MODIFIED) {
                long pending = data.available();
                long sent = 0;
                byte[] buf = new byte[16 * 1024];
                while (pending > 0) {
                    int len = data.read(buf, 0, (int) Math.min(buf.length, pending));
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf, 0, len);
                    pending -= len;
                    sent += len;
                    if (listener != null) {
                        listener.onBytes(startFrom + sent);
                    }
                }
                out.flush();
                if (pending == 0 && listener != null) {
                    listener.onComplete();
                }
            } else {
                out.flush();
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }
}
