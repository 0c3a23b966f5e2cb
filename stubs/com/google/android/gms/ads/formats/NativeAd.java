// Stand-in for the mobile ads SDK's native ad base class. No ad is ever loaded, so no instance is
// ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
