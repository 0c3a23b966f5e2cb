package com.qihoo360.transfer.ui.activity;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names a class that SDK 35 lacks, so the wallpaper manager
 * can't load. This one stands in for the phone's wallpaper service: a phone with no wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

	@Implementation
	protected Drawable getDrawable() {
		return null;
	}
}
