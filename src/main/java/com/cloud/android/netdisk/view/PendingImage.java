package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A loaded thumbnail waiting to be applied to its image view.
 */
class PendingImage {
	
	ImageView imageView;
	Bitmap bitmap;
	
	final FileListAdapter adapter;
	
	PendingImage(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void applyBitmap() {
		// Does nothing until both imageView and bitmap have been assigned.
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
