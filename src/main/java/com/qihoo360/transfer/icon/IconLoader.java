package com.qihoo360.transfer.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the icons of installed apps off the main thread and keeps them for later rows.
 */
public class IconLoader {
    private final PackageManager packageManager;
    private final Map<String, Drawable> icons = new HashMap<String, Drawable>();
    private final Set<String> loading = new HashSet<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public IconLoader(Context context) {
        packageManager = context.getApplicationContext().getPackageManager();
    }

    /**
     * Returns the icon of packageName when it is already loaded. Otherwise returns null and loads
     * it in the background; listener then gets it on the main thread, unless the package has no
     * icon to give. position is the row asking, which the icon does not depend on.
     */
    public Drawable loadIcon(int position, final String packageName, final IconLoadListener listener) {
        if (packageName == null) {
            return null;
        }
        synchronized (icons) {
            Drawable icon = icons.get(packageName);
            if (icon != null || !loading.add(packageName)) {
                return icon;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Drawable icon = null;
                try {
                    icon = packageManager.getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                }
                final Drawable loaded = icon;
                synchronized (icons) {
                    loading.remove(packageName);
                    if (loaded != null) {
                        icons.put(packageName, loaded);
                    }
                }
                if (loaded != null && listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIconLoaded(loaded, packageName);
                        }
                    });
                }
            }
        });
        return null;
    }
}
