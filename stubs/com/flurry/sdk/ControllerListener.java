// Stand-in for the ad network SDK's ad-event listener between a media controller and the player.
package com.flurry.sdk;

public interface ControllerListener {
    void onAdProgress(int milliseconds);

    void onAdStart();

    void onAdComplete(int track);

    void onAdPrepared();

    void onAdDismissed();

    void onSkipAd();

    void onCloseAd();
}
