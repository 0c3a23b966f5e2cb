// Stand-in for the ad network SDK's native ad object (com.facebook.ads.NativeAd). No ad is ever
// loaded, so registering a view for clicks and impressions does nothing.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
