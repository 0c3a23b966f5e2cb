package com.cloud.android.netdisk.storage;

/**
 * Told by StorageObserver when a storage volume is mounted or goes away. Both hooks do nothing
 * unless a subclass overrides them.
 */
public class StorageChangeListener {

    public void onStorageMounted(String path) {
    }

    public void onStorageUnmounted(String path) {
    }
}
