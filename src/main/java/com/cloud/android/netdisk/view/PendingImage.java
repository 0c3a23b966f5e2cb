package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A loaded thumbnail waiting to be applied to its image view.
 */
class PendingImage {
	
	ImageView imageView;
	Bitmap bitmap;
	/** The view's tag when the decode began; a recycled view carries another row's tag. */
	Object tag;
	
	final FileListAdapter adapter;
	
	PendingImage(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void applyBitmap() {
		// Does nothing until both imageView and bitmap have been assigned, or once the view shows
		// another row.
		if (bitmap != null && imageView != null && imageView.getTag() == tag) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
