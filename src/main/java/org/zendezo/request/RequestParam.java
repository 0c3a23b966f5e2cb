/*
 * Holds the settings for one HTTP request: the URL, connect timeout, charset, an optional byte
 * range, ETag and Last-Modified values, the method and the headers. The fields are
 * package-private, so code in the same package reads them directly. The setters ignore null
 * headers and empty methods, which keeps the earlier values.
 */
package org.zendezo.request;

import android.text.TextUtils;

import java.util.Map;

/**
 * http请求参数对象
 */
public class RequestParam {
    String url; //文件Url路径
    int connectTimeout = 15000;  //连接超时
    String charset;
    /**
     * A value of -1 marks an unset range bound, and the shorter constructor leaves both bounds at
     * -1.
     */
    long rangeStartPos = -1L; //开始range
    long rangeEndPos = -1L; //结束range

    String eTag;
    String lastModified;
    String requestMethod = "GET";
    Map headers; //请求头参数

    public RequestParam(String url, int connectTimeout, String charset) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.charset = charset;
    }

    /**
     * Also records a byte range and the ETag and Last-Modified values, stored exactly as passed
     * with no validation.
     */
    public RequestParam(String url, int connectTimeout, String charset, long rangeStartPos, long rangeEndPos, String ETag, String lastModified) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.charset = charset;
        this.rangeStartPos = rangeStartPos;
        this.rangeEndPos = rangeEndPos;
        this.eTag = ETag;
        this.lastModified = lastModified;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null map keeps the previous headers, and those stay null if no map was ever set.
     */
    public void setHeaders(Map headers) {
        if (headers != null) {
            this.headers = headers;
        }
    }

    public void setRequestMethod(String requestMethod) {
        if (!TextUtils.isEmpty(requestMethod)) {
            this.requestMethod = requestMethod;
        }
    }

    @Override
    public String toString() {
        return "RequestParam{" +
                "mUrl='" + url + '\'' +
                ", mConnectTimeout=" + connectTimeout +
                ", mCharset='" + charset + '\'' +
                ", mRangeStartPos=" + rangeStartPos +
                ", mRangeEndPos=" + rangeEndPos +
                ", mETag='" + eTag + '\'' +
                ", mLastModified='" + lastModified + '\'' +
                ", mRequestMethod='" + requestMethod + '\'' +
                ", mHeaders=" + headers +
                '}';
    }
}
