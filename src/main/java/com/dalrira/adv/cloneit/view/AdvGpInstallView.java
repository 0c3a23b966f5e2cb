package com.dalrira.adv.cloneit.view;

import android.content.Context;

/**
 * Card of a Google native app-install ad: big image, app icon, title and install button.
 */
public class AdvGpInstallView extends AdvCardView {

    public AdvGpInstallView(Context context) {
        super(context, true, true);
    }
}
