package com.dalrira.adv.cloneit.view;

import android.content.Context;

/**
 * Card of an ad from the ad center: icon, title, description and button, without the big image.
 */
public class AdvMaterialView extends AdvCardView {

    public AdvMaterialView(Context context) {
        super(context, false, true);
    }
}
