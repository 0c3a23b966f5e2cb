/*
 * Called by the load tasks with bitmap, path and position; the bitmap may be null when position is
 * -1.
 */
package com.cloud.android.netdisk.c;

import android.graphics.Bitmap;

public abstract interface OnBitmapLoadedListener {
	public abstract void onBitmapLoaded(Bitmap bitmap, String path, int position);
}
