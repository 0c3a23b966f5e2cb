/*
 * Receives notice that a contact load has started, the resulting contact map, or that the load
 * failed.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.util.Map;

public interface ContactCallback {
    void onLoadStart();
    void onLoadResult(Map contactList);
    void onLoadError();
}
