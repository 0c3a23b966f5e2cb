package com.dalrira.adv.cloneit.view;

import android.content.Context;

/**
 * Card of a native app-install ad (gms package): big image, app icon, title and install button.
 */
public class AdvGpInstallView extends AdvCardView {

    public AdvGpInstallView(Context context) {
        super(context, true, true);
    }
}
