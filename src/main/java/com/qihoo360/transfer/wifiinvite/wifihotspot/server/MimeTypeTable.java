package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import java.util.HashMap;

/**
 * Content types by lower-case file extension.
 */
class MimeTypeTable extends HashMap<String, String> {
    MimeTypeTable() {
        put("apk", "application/vnd.android.package-archive");
        put("htm", "text/html");
        put("html", "text/html");
        put("css", "text/css");
        put("js", "application/javascript");
        put("json", "application/json");
        put("txt", "text/plain");
        put("xml", "text/xml");
        put("png", "image/png");
        put("jpg", "image/jpeg");
        put("jpeg", "image/jpeg");
        put("gif", "image/gif");
        put("ico", "image/x-icon");
        put("svg", "image/svg+xml");
        put("mp3", "audio/mpeg");
        put("mp4", "video/mp4");
        put("zip", "application/zip");
        put("pdf", "application/pdf");
    }
}
