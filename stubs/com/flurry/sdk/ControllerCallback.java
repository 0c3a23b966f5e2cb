// Stand-in for the ad network SDK's lifecycle callback from a media controller to the player.
package com.flurry.sdk;

public interface ControllerCallback {
    void onResume();

    void onPause();
}
