package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one request from the connection (request line, headers in lower case, query and form
 * parameters, a body of any other type into a temp file under "content"), lets the server answer
 * it and writes the answer.
 */
class HttpSessionImpl implements HttpSession {
    private static final int MAX_HEADER = 8192;

    private final HttpServer server;
    private final TempFileManager tempFileManager;
    private final InputStream in;
    private final OutputStream out;
    private final String clientIp;

    HttpSessionImpl(HttpServer server, TempFileManager tempFileManager, InputStream in, OutputStream out,
            String clientIp) {
        this.server = server;
        this.tempFileManager = tempFileManager;
        this.in = new BufferedInputStream(in);
        this.out = out;
        this.clientIp = clientIp;
    }

    void run() throws IOException {
        try {
            String requestLine = readLine();
            if (requestLine == null || requestLine.length() == 0) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                new HttpResponse(ResponseStatus.BAD_REQUEST, "text/plain", "BAD REQUEST").send(out);
                return;
            }
            String method = parts[0].toUpperCase(Locale.US);
            String uri = parts[1];
            Map<String, String> headers = new HashMap<String, String>();
            Map<String, String> parms = new HashMap<String, String>();
            Map<String, String> files = new HashMap<String, String>();
            String line;
            while ((line = readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            int q = uri.indexOf('?');
            if (q >= 0) {
                decodeParms(uri.substring(q + 1), parms);
                uri = uri.substring(0, q);
            }
            try {
                uri = server.decode(uri);
            } catch (IllegalArgumentException e) {
                // a malformed escape
                uri = null;
            }
            if (uri == null) {
                new HttpResponse(ResponseStatus.BAD_REQUEST, "text/plain", "BAD REQUEST").send(out);
                return;
            }
            long length = 0;
            String contentLength = headers.get("content-length");
            if (contentLength != null) {
                try {
                    length = Long.parseLong(contentLength.trim());
                } catch (NumberFormatException e) {
                    length = 0;
                }
            }
            if (length > 0) {
                String contentType = headers.get("content-type");
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(body, length);
                    decodeParms(body.toString("UTF-8"), parms);
                } else {
                    TempFile tempFile = tempFileManager.createTempFile();
                    FileOutputStream fos = new FileOutputStream(tempFile.getName());
                    try {
                        copy(fos, length);
                    } finally {
                        fos.close();
                    }
                    files.put("content", tempFile.getName());
                }
            }
            HttpResponse response = server.serve(uri, this, headers, parms, files, clientIp);
            if (response == null) {
                response = new HttpResponse(ResponseStatus.INTERNAL_ERROR, "text/plain",
                        "SERVER INTERNAL ERROR: Serve() returned a null response.");
            }
            response.send(out);
        } finally {
            tempFileManager.clear();
        }
    }

    private void copy(OutputStream target, long length) throws IOException {
        byte[] buf = new byte[8192];
        long left = length;
        while (left > 0) {
            int len = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (len == -1) {
                break;
            }
            target.write(buf, 0, len);
            left -= len;
        }
    }

    /**
     * One header line without its line end, or null at the end of the stream.
     */
    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > MAX_HEADER) {
                throw new IOException("header line too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    private void decodeParms(String query, Map<String, String> parms) {
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                if (eq >= 0) {
                    parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim(),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else {
                    parms.put(URLDecoder.decode(pair, "UTF-8").trim(), "");
                }
            } catch (IllegalArgumentException e) {
                // a malformed escape leaves that parameter out
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
    }
}
