package com.qihoo360.transfer.util;

import android.content.Context;

/**
 * Tells the start screen whether data received earlier still waits to be restored, so it can offer
 * to restore it now or to drop it.
 */
public class ProviderEngine {
    private final Context context;

    public ProviderEngine(Context context) {
        this.context = context;
    }

    /**
     * True while contacts or SMS from an earlier transfer are left unrestored.
     */
    public boolean shouldShowSdcardHint() {
        return new RecoverManager(context).hasPendingContactsOrSms();
    }
}
