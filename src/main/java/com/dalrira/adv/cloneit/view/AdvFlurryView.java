package com.dalrira.adv.cloneit.view;

import android.content.Context;

/**
 * Card of a native ad of the com.flurry package. setTrackingView hands the card to the ad object, which then counts
 * its impressions and clicks.
 */
public class AdvFlurryView extends AdvCardView {

    public AdvFlurryView(Context context) {
        super(context, true, true);
    }

    /**
     * Call after setCardData; without a native ad nothing is tracked.
     */
    public void setTrackingView() {
        if (advData != null && advData.fNativeAd != null && advData.fNativeAd.nativeAd != null) {
            advData.fNativeAd.nativeAd.setTrackingView(this);
        }
    }
}
