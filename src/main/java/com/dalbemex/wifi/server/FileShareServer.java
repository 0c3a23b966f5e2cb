package com.dalbemex.wifi.server;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.ApManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves shared files over HTTP at /key/name, key being the one given to addFile.
 */
public class FileShareServer extends HttpServer {

    private final int port;
    private final String tag;
    private final Map<String, File> files = new ConcurrentHashMap<String, File>();

    public FileShareServer(int port, String tag) {
        super(port);
        this.port = port;
        this.tag = tag;
    }

    /**
     * Returns the download address of the file on the hotspot.
     */
    public String addFile(String fileName, String key, File file) {
        files.put(key, file);
        String name;
        try {
            name = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            name = fileName;
        }
        return "http://" + ApManager.getApIpAddress() + ":" + port + "/" + key + "/" + name;
    }

    public boolean isServing() {
        return isRunning();
    }

    /**
     * Starts listening and reports 1029 to the handler.
     */
    public void startServer(Handler handler) throws IOException {
        start();
        SDKLog.log(tag + " file share server started on " + port);
        handler.sendEmptyMessage(1029);
    }

    public void stopServer() {
        stop();
        SDKLog.log(tag + " file share server stopped");
    }

    @Override
    public Response respond(String uri, Method method, Map<String, String> headers,
            Map<String, String> parms, Map<String, String> uploads) {
        if (method != Method.GET && method != Method.HEAD) {
            return new Response(Status.METHOD_NOT_ALLOWED, "text/plain", "Method Not Allowed");
        }
        String path = uri.startsWith("/") ? uri.substring(1) : uri;
        int slash = path.indexOf('/');
        String key = slash >= 0 ? path.substring(0, slash) : path;
        File file = files.get(key);
        if (file == null || !file.isFile()) {
            return super.respond(uri, method, headers, parms, uploads);
        }
        try {
            Response response = new Response(Status.OK, "application/octet-stream",
                    new SizedFileInputStream(this, file, file.length()));
            response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
            return response;
        } catch (FileNotFoundException e) {
            SDKLog.log(Log.getStackTraceString(e));
            return new Response(Status.NOT_FOUND, "text/plain", "Not Found");
        }
    }
}
