package com.qihoo360.cloneit;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names a class of a later Android than the SDK 35 runtime
 * holds, so WallpaperManager can't even load with it; this one stands in for every test: the
 * phone has no wallpaper set unless a test sets one, and a set wallpaper's bytes are kept.
 */
@Implements(WallpaperManager.class)
public class PlainWallpaperShadow {

	public static Drawable wallpaper;
	public static byte[] setTo;

	@Implementation
	protected Drawable getDrawable() {
		return wallpaper;
	}

	@Implementation
	protected void setStream(InputStream data) throws IOException {
		setTo = data.readAllBytes();
	}
}
