package org.zendezo.core;

import android.content.Context;

/**
 * 下载器配置，设置完成后调用build()交给DownloadControl.init
 */
public class DownloaderConfig {

    private final Context context;
    private String saveDir;
    private int maxTaskCount = 2;
    private int speedLimit = 0; // KB/s，0为不限速
    private boolean debug = false;
    private int timeout = 15000;

    public DownloaderConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.saveDir = this.context.getFilesDir().getAbsolutePath();
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /** 同时下载的任务数，至少为1 */
    public void setMaxTaskCount(int maxTaskCount) {
        this.maxTaskCount = Math.max(1, maxTaskCount);
    }

    /** 每个任务的最大速度，单位KB/s，0为不限速 */
    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = Math.max(0, speedLimit);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** 连接和读取的超时时间，毫秒 */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public DownloaderConfig build() {
        DownloaderConfig config = new DownloaderConfig(context);
        config.saveDir = saveDir;
        config.maxTaskCount = maxTaskCount;
        config.speedLimit = speedLimit;
        config.debug = debug;
        config.timeout = timeout;
        return config;
    }

    Context getContext() {
        return context;
    }

    String getSaveDir() {
        return saveDir;
    }

    int getMaxTaskCount() {
        return maxTaskCount;
    }

    int getSpeedLimit() {
        return speedLimit;
    }

    boolean isDebug() {
        return debug;
    }

    int getTimeout() {
        return timeout;
    }
}
