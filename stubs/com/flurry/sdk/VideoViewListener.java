// Stand-in for the ad network SDK's listener of its video view.
package com.flurry.sdk;

public interface VideoViewListener {
    void onVideoSizeChanged(int width, int height);

    void onVideoStarted(String url);

    void onVolumeChanged(String url, float currentVolume, float maxVolume);

    void onProgressUpdate(String url, int current, int total, int percentage);

    void onVideoEnded(String url);

    void setSavedPosition(int position);
}
