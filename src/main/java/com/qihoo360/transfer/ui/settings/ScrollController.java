package com.qihoo360.transfer.ui.settings;

import android.content.Context;

/**
 * Holds image loading back while a grid scrolls: pause() stops the shared TaskQueue, and
 * setPaused(false) lets it run again once the scroll has settled on a visible range.
 */
public class ScrollController {
    int firstVisible;
    int lastVisible;

    public ScrollController(Context context) {
    }

    public void setVisibleRange(int first, int last) {
        this.firstVisible = first;
        this.lastVisible = last;
    }

    public void pause() {
        setPaused(true);
    }

    public void setPaused(boolean paused) {
        TaskQueue.getInstance().setPaused(paused);
    }
}
