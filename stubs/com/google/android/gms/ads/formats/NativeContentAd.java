// Stand-in for the mobile ads SDK's native content ad. No ad is ever loaded, so no instance is
// ever made; the type only serves the callers' instanceof checks.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
