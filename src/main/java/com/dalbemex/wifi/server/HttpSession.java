package com.dalbemex.wifi.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads and answers the requests of one connection, one per execute().
 */
class HttpSession implements Session {

    private final HttpServer server;
    private final TempFileManager tempFileManager;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final InetAddress remoteAddress;

    private Method method;
    private String uri;
    private String queryParameterString;
    private Map<String, String> parms;
    private Map<String, String> headers;

    HttpSession(HttpServer server, TempFileManager tempFileManager, InputStream inputStream,
            OutputStream outputStream, InetAddress remoteAddress) {
        this.server = server;
        this.tempFileManager = tempFileManager;
        this.inputStream = new BufferedInputStream(inputStream, 8192);
        this.outputStream = outputStream;
        this.remoteAddress = remoteAddress;
    }

    /**
     * A line up to CRLF or LF, or null at the end of the stream.
     */
    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = inputStream.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    private void decodeParms(String query, Map<String, String> target) {
        if (query == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int sep = pair.indexOf('=');
            if (sep >= 0) {
                target.put(server.decodePercent(pair.substring(0, sep)).trim(),
                        server.decodePercent(pair.substring(sep + 1)));
            } else {
                target.put(server.decodePercent(pair).trim(), "");
            }
        }
    }

    /**
     * Serves one request. The end of the stream throws a SocketException with the shutdown
     * message, which ends the connection quietly.
     */
    void execute() throws IOException {
        String requestLine = readLine();
        if (requestLine == null) {
            throw new SocketException("NanoHttpd Shutdown");
        }
        Response response;
        try {
            StringTokenizer st = new StringTokenizer(requestLine);
            if (st.countTokens() < 2) {
                throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
            }
            method = Method.lookup(st.nextToken());
            if (method == null) {
                throw new ResponseException(Status.METHOD_NOT_ALLOWED, "Unsupported method.");
            }
            String target = st.nextToken();
            parms = new HashMap<String, String>();
            int q = target.indexOf('?');
            if (q >= 0) {
                queryParameterString = target.substring(q + 1);
                decodeParms(queryParameterString, parms);
                uri = server.decodePercent(target.substring(0, q));
            } else {
                queryParameterString = null;
                uri = server.decodePercent(target);
            }
            headers = new HashMap<String, String>();
            String line;
            while ((line = readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            if (remoteAddress != null) {
                headers.put("remote-addr", remoteAddress.getHostAddress());
            }
            response = server.serve(this);
        } catch (ResponseException re) {
            response = new Response(re.getStatus(), "text/plain", re.getMessage());
        }
        if (response == null) {
            response = new Response(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: Serve() returned a null response.");
        }
        response.send(outputStream);
        tempFileManager.clear();
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParms() {
        return parms;
    }

    @Override
    public String getQueryParameterString() {
        return queryParameterString;
    }

    @Override
    public void parseBody(Map<String, String> files) throws IOException, ResponseException {
        long size;
        try {
            String length = headers.get("content-length");
            size = length == null ? 0 : Long.parseLong(length);
        } catch (NumberFormatException e) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content-Length is not a number.");
        }
        String contentType = headers.get("content-type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            byte[] body = new byte[(int) size];
            int off = 0;
            while (off < body.length) {
                int n = inputStream.read(body, off, body.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            decodeParms(new String(body, 0, off, "UTF-8"), parms);
            return;
        }
        File temp = tempFileManager.createTempFile();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            long left = size;
            while (left > 0) {
                int n = inputStream.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            out.close();
        }
        files.put("content", temp.getAbsolutePath());
    }
}
