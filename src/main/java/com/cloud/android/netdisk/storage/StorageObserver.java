package com.cloud.android.netdisk.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the media broadcasts while at least one listener is registered and passes each mount
 * or unmount on to the listeners, with the volume's path.
 */
public class StorageObserver {

    private static StorageObserver instance;

    private final Context context;

    private final List<StorageChangeListener> listeners = new ArrayList<StorageChangeListener>();

    private BroadcastReceiver receiver;

    private StorageObserver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageObserver getInstance(Context context) {
        if (instance == null) {
            instance = new StorageObserver(context);
        }
        return instance;
    }

    public synchronized void registerListener(StorageChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    dispatch(intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The receiver is dropped with the last listener.
     */
    public synchronized void unregisterListener(StorageChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void dispatch(Intent intent) {
        Uri data = intent.getData();
        String path = data != null ? data.getPath() : null;
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        List<StorageChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<StorageChangeListener>(listeners);
        }
        for (StorageChangeListener listener : copy) {
            if (mounted) {
                listener.onStorageMounted(path);
            } else {
                listener.onStorageUnmounted(path);
            }
        }
    }
}
