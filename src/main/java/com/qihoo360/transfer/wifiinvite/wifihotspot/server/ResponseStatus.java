package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

/**
 * HTTP status codes the server answers with.
 */
public enum ResponseStatus {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    REDIRECT(301, "Moved Permanently"),
    NOT_MODIFIED(304, "Not Modified"),
    BAD_REQUEST(400, "Bad Request"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int code;
    private final String description;

    ResponseStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The text of the status line, e.g. "206 Partial Content".
     */
    public String getStatusLine() {
        return code + " " + description;
    }
}
