package org.zendezo.core.event;

/**
 * 下载、探测、删除失败的原因
 */
public class DownloadException extends Exception {

    /** url错误 */
    public static final String ERROR_URL = "url_error";
    /** 存储空间不足 */
    public static final String ERROR_NO_SPACE = "no_space";
    /** 不能访问网络 */
    public static final String ERROR_NO_NETWORK = "no_network";
    /** 连接超时 */
    public static final String ERROR_TIMEOUT = "timeout";
    /** 服务器返回错误 */
    public static final String ERROR_HTTP = "http_error";
    /** 本地文件读写错误 */
    public static final String ERROR_FILE = "file_error";
    /** 其他错误 */
    public static final String ERROR_UNKNOWN = "unknown";

    private final String url;
    private final String failReason;

    public DownloadException(String url, String message, String failReason) {
        super(message);
        this.url = url;
        this.failReason = failReason;
    }

    public DownloadException(String url, String message, String failReason, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.failReason = failReason;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getUrl() {
        return url;
    }
}
