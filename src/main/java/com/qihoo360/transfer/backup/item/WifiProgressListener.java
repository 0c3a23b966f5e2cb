/*
 * Relays FileScanner progress and finish values to the observer stored by WifiBackupItem.verify,
 * tagged with the item's label; onStart forwards nothing, and neither does anything else before
 * verify sets that observer.
 */
package com.qihoo360.transfer.backup.item;

import com.qihoo360.transfer.util.ProgressListener;

class WifiProgressListener implements ProgressListener {

    final WifiBackupItem owner;

    WifiProgressListener(WifiBackupItem wifiBackupItem){
        owner = wifiBackupItem;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long value) {
        if (owner.listener != null) {
            owner.listener.onProgress(value, owner.label, owner);
        }

    }

    @Override
    public void onFinish(long value) {
        if (owner.listener != null) {
            owner.listener.onProgress(value, owner.label, owner);
        }
    }

}
