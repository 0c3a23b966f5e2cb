package org.zendezo.request;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.zendezo.core.event.DownloadException;
import org.zendezo.core.util.LogUtil;

/**
 * 一次http请求：连接url，把响应内容从param的range起点写入目标文件
 */
public class InstallTask {

    static final String TAG = "InstallTask";

    /** 请求结果回调，在请求线程调用，每个请求只回调onCompleted/onStopped/onFailed中的一个 */
    public interface Callback {

        /**
         * 收到响应头
         *
         * @param totalSize 文件总大小，未知为-1
         * @param startPos  内容写入的起点，服务器不支持续传时为0
         * @param fileName  Content-Disposition中的文件名，没有为null
         * @return false表示不读取内容，请求就此结束
         */
        boolean onResponse(InstallTask task, long totalSize, long startPos, String fileName, String eTag, String lastModified);

        /** position为目标文件中已写入的长度 */
        void onProgress(InstallTask task, long position);

        void onCompleted(InstallTask task);

        void onStopped(InstallTask task);

        void onFailed(InstallTask task, DownloadException exception);
    }

    /** 请求前的准备：建立保存目录 */
    final class Initializer {
        private boolean initialized = false;

        boolean isInitialized() {
            return initialized;
        }

        void initialize() {
            initialized = true;
            if (target != null) {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    fail(new DownloadException(param.url, "can not create dir " + dir, DownloadException.ERROR_FILE));
                }
            }
        }
    }

    final RequestParam param;
    private final File target;
    private final int speedLimit;
    private final Callback callback;
    final Initializer initializer = new Initializer();
    volatile boolean hasError = false;
    volatile boolean paused = false;
    private volatile HttpURLConnection connection;
    private boolean finished = false;

    /**
     * @param target     写入的文件，为null时只读取响应头
     * @param speedLimit 最大速度，KB/s，0为不限速
     */
    public InstallTask(RequestParam param, File target, int speedLimit, Callback callback) {
        this.param = param;
        this.target = target;
        this.speedLimit = speedLimit;
        this.callback = callback;
    }

    public String getUrl() {
        return param.url;
    }

    /** 在executor中执行请求 */
    public void start(Executor executor) {
        executor.execute(new StartTaskRunnable(this));
    }

    /** 在executor中结束请求，请求线程随后回调onStopped */
    public void stop(Executor executor) {
        executor.execute(new StopTaskRunnable(this));
    }

    void connect() {
        if (paused) {
            stopped();
            return;
        }
        URL url;
        try {
            url = new URL(param.url);
        } catch (MalformedURLException e) {
            fail(new DownloadException(param.url, "bad url", DownloadException.ERROR_URL, e));
            return;
        }
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            if (con instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                ((HttpsURLConnection) con).setSSLSocketFactory(context.getSocketFactory());
                ((HttpsURLConnection) con).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            con.setConnectTimeout(param.connectTimeout);
            con.setReadTimeout(param.connectTimeout);
            con.setRequestMethod(param.requestMethod);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("Accept-Encoding", "identity");
            if (param.headers != null) {
                for (Iterator it = param.headers.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    con.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            if (param.rangeStartPos > 0) {
                con.setRequestProperty("Range", "bytes=" + param.rangeStartPos + "-"
                        + (param.rangeEndPos >= 0 ? String.valueOf(param.rangeEndPos) : ""));
                // 文件已变化时服务器返回整个文件
                if (!TextUtils.isEmpty(param.eTag)) {
                    con.setRequestProperty("If-Range", param.eTag);
                } else if (!TextUtils.isEmpty(param.lastModified)) {
                    con.setRequestProperty("If-Range", param.lastModified);
                }
            }
            connection = con;
            LogUtil.log(TAG, TAG + ".connect " + param);
            con.connect();
        } catch (GeneralSecurityException e) {
            fail(new DownloadException(param.url, "ssl init failed", DownloadException.ERROR_UNKNOWN, e));
        } catch (IOException e) {
            failIo(e);
        }
    }

    void handleResponse() {
        HttpURLConnection con = connection;
        if (con == null) {
            return;
        }
        if (hasError) {
            con.disconnect();
            return;
        }
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            int code = con.getResponseCode();
            LogUtil.log(TAG, TAG + ".handleResponse code " + code + ", url：" + param.url);
            if (code == 416 && param.rangeStartPos > 0) {
                // 已下载的部分就是整个文件
                callback.onProgress(this, param.rangeStartPos);
                completed();
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(new DownloadException(param.url, "HTTP " + code, code == 404 ? DownloadException.ERROR_URL
                        : DownloadException.ERROR_HTTP));
                return;
            }
            long start = (code == HttpURLConnection.HTTP_PARTIAL && param.rangeStartPos > 0) ? param.rangeStartPos : 0;
            long length = con.getContentLengthLong();
            long total = length >= 0 ? start + length : -1;
            if (!callback.onResponse(this, total, start, parseFileName(con.getHeaderField("Content-Disposition")),
                    con.getHeaderField("ETag"), con.getHeaderField("Last-Modified")) || target == null) {
                finish();
                return;
            }
            File dir = target.getParentFile();
            if (length > 0 && dir != null && dir.getUsableSpace() < length) {
                fail(new DownloadException(param.url, "no space for " + length + " bytes", DownloadException.ERROR_NO_SPACE));
                return;
            }
            out = new RandomAccessFile(target, "rw");
            if (start == 0) {
                out.setLength(0);
            }
            out.seek(start);
            in = con.getInputStream();
            byte[] buffer = new byte[8192];
            long position = start;
            long begin = System.currentTimeMillis();
            long lastReport = 0;
            int read;
            while (!paused && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                position += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 300) {
                    lastReport = now;
                    callback.onProgress(this, position);
                }
                if (speedLimit > 0) {
                    long expected = (position - start) * 1000 / (speedLimit * 1024L);
                    long elapsed = now - begin;
                    if (expected > elapsed) {
                        Thread.sleep(expected - elapsed);
                    }
                }
            }
            callback.onProgress(this, position);
            if (paused) {
                stopped();
            } else if (total >= 0 && position < total) {
                fail(new DownloadException(param.url, "connection closed at " + position + " of " + total,
                        DownloadException.ERROR_NO_NETWORK));
            } else {
                completed();
            }
        } catch (InterruptedException e) {
            stopped();
        } catch (IOException e) {
            failIo(e);
        } finally {
            close(out);
            close(in);
            con.disconnect();
        }
    }

    /** 主线程发起结束：断开连接，让阻塞的读取立即返回 */
    void onStop() {
        HttpURLConnection con = connection;
        if (con != null) {
            con.disconnect();
        }
    }

    private void failIo(IOException e) {
        if (paused) {
            stopped();
            return;
        }
        String reason;
        if (e instanceof SocketTimeoutException) {
            reason = DownloadException.ERROR_TIMEOUT;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketException) {
            reason = DownloadException.ERROR_NO_NETWORK;
        } else if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
            reason = DownloadException.ERROR_NO_SPACE;
        } else {
            reason = DownloadException.ERROR_UNKNOWN;
        }
        fail(new DownloadException(param.url, e.toString(), reason, e));
    }

    private void fail(DownloadException e) {
        hasError = true;
        if (finish()) {
            LogUtil.log(TAG, TAG + ".fail " + e.getFailReason() + " " + e.getMessage() + "，url：" + param.url);
            callback.onFailed(this, e);
        }
    }

    private void stopped() {
        if (finish()) {
            callback.onStopped(this);
        }
    }

    private void completed() {
        if (finish()) {
            callback.onCompleted(this);
        }
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private String parseFileName(String disposition) {
        if (TextUtils.isEmpty(disposition)) {
            return null;
        }
        int index = disposition.toLowerCase().indexOf("filename=");
        if (index < 0) {
            return null;
        }
        String name = disposition.substring(index + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
            name = name.substring(1, name.length() - 1);
        }
        try {
            name = URLDecoder.decode(name, TextUtils.isEmpty(param.charset) ? "UTF-8" : param.charset);
        } catch (Exception e) {
            // 保持原样
        }
        name = new File(name).getName();
        return TextUtils.isEmpty(name) ? null : name;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // 忽略
            }
        }
    }
}
