package com.dalrira.adv.cloneit.view;

import android.content.Context;

/**
 * Card of a native content ad (gms package): big image, title and description, no app icon.
 */
public class AdvGpContentView extends AdvCardView {

    public AdvGpContentView(Context context) {
        super(context, true, false);
    }
}
