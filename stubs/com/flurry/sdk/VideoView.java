// Stand-in for the ad network SDK's video view. No ad video is ever loaded: a play request is
// answered at once with onVideoEnded, and the view never reports itself ready or playing.
package com.flurry.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public class VideoView extends View {

    private final VideoViewListener listener;

    public VideoView(Context context, VideoViewListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setMediaController(BaseMediaController controller) {
    }

    public void playUri(Uri uri, int startOffset) {
        listener.onVideoEnded(String.valueOf(uri));
    }

    public void playUrl(String url, int startOffset) {
        listener.onVideoEnded(url);
    }

    public void seekTo(int msec) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void startVideo() {
    }

    public void resumeVideo() {
    }

    public void stopVideo() {
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void setVolume(int volume) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isInPlayback() {
        return false;
    }

    public boolean isCompleted() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getOffsetStartTime() {
        return 0;
    }

    public void releaseMediaPlayer() {
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
