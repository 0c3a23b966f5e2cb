/*
 * Carries a Google Play services NativeAd as a BaseNativeAd, for AdvData.googleAd.
 */
package com.dalrira.adv.help.nativead;

import com.google.android.gms.ads.formats.NativeAd;

public class GpNativeAd extends BaseNativeAd {

    public NativeAd nativeAd;
}
