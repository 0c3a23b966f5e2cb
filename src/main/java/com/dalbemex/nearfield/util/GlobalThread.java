package com.dalbemex.nearfield.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared executor for the SDK's long-running loops (selectors, heartbeat, waiters). Each task gets
 * its own daemon thread, because most of them run until their channel stops.
 */
public class GlobalThread {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "nearfield-worker");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }
}
