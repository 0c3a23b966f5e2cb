package com.qihoo360.transfer.icon;

import android.graphics.drawable.Drawable;

/**
 * Receives an icon that IconLoader loaded in the background, on the main thread, with the package
 * name it was asked for as the tag.
 */
public interface IconLoadListener {
    void onIconLoaded(Drawable d, String tag);
}
