// Stand-in for the ad network SDK's native ad object (com.flurry.android.ads.FlurryAdNative).
// No ad is ever loaded, so there is no impression to track.
package com.flurry.android.ads;

import android.view.View;

public class FlurryAdNative {

    public void setTrackingView(View view) {
    }
}
