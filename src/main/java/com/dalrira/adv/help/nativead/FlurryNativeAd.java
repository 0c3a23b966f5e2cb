/*
 * Carries a Flurry FlurryAdNative as a BaseNativeAd, for AdvData.fNativeAd.
 */
package com.dalrira.adv.help.nativead;

import com.flurry.android.ads.FlurryAdNative;

public class FlurryNativeAd extends BaseNativeAd {

    public FlurryAdNative nativeAd;
}
