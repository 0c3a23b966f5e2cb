// Stand-in for the ad network SDK's task dispatcher: runs each posted Task on the main thread.
package com.flurry.sdk;

import android.os.Handler;
import android.os.Looper;

public class Dispatcher {

    private static Dispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void post(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }
}
