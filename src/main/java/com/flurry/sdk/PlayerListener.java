/*
 * VideoPlayer forwards its events to these callbacks, and some names differ from the source:
 * onAdProgress reports through onSeek, and onAdComplete reports through onSkip.
 */
package com.flurry.sdk;

public interface PlayerListener {

	void onPlayStart();

	void onSourceSet(String source);

	void onVolumeChange(String url, float currentVolume, float maxVolume);

	void onProgress(String url, int current, int total, int percentage);

	void onEnd();

	void onError(String error);

	void onSeek(int offsetInTime);

	void onSkip(int trackid);

	void onSkipAd();

	void onCloseAd();

	void onAdFinished();

	void onDestroy();
}
