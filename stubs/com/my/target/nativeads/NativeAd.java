// Stand-in for the VK ad network SDK's native ad object (held by VkNativeAd). No ad is ever
// loaded, so registering a view for clicks and impressions does nothing.
package com.my.target.nativeads;

import android.view.View;

public class NativeAd {

    public void registerView(View view) {
    }

    public void unregisterView() {
    }
}
