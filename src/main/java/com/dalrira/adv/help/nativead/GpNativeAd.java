package com.dalrira.adv.help.nativead;

import com.google.android.gms.ads.formats.a_2;

/**
 * Pairs a native ad object with BaseNativeAd. The public field stays null until something assigns
 * it.
 */
public class GpNativeAd extends BaseNativeAd {

    public a_2 nativeAd;
}
