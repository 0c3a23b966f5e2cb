package com.qihoo360.cloneit;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names a class of a later Android than the SDK 35 runtime
 * holds, so WallpaperManager can't even load with it; this one stands in for every test: the
 * phone has no wallpaper set.
 */
@Implements(WallpaperManager.class)
public class PlainWallpaperShadow {

	@Implementation
	protected Drawable getDrawable() {
		return null;
	}
}
