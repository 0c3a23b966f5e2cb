// Stand-in for the ad network SDK's media controller base: a frame that shows or hides over an
// anchor view. The lifecycle hooks do nothing here; subclasses override them.
package com.flurry.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BaseMediaController extends FrameLayout {

    private View anchor;
    private VideoView player;

    public BaseMediaController(Context context) {
        super(context);
    }

    public void setAnchorView(View view) {
        anchor = view;
    }

    public void setMediaPlayer(VideoView videoView) {
        player = videoView;
    }

    public void setSize(int width, int height) {
    }

    public void show() {
        show(0);
    }

    public void show(int timeout) {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onLayout(int width, int height) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onReset() {
    }

    public void onDestroy() {
    }

    public void onScroll(float percentX, float percentY) {
    }

    public void onClose() {
    }

    public void onSeek(int milliseconds) {
    }

    public void onSkip() {
    }

    public void onHide() {
    }
}
