/*
 * Thread that calls controller.installApk with the url and name given at construction; calling
 * start rather than run keeps the install call off the caller's thread.
 */
package com.qihoo360.transfer.ui.activity;

/**
 * @file : ReceiveSoftConnectThread.java
 */
class ReceiveSoftConnectThread extends Thread {
    private final ReceiveSoftActivity activity;
    private final String url;
    private final String name;

    ReceiveSoftConnectThread(ReceiveSoftActivity act, String ul, String nam) {
        this.activity = act;
        this.url = ul;
        this.name = nam;
    }

    @Override
    public void run() {
        activity.controller.installApk(url, name);
    }
}
