package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cloud.android.netdisk.c.OnBitmapLoadedListener;

/**
 * When the adapter finish loading thumbnails of items, apply these thumbnails 
 * in the list view.
 */
class FileThumbCallback implements OnBitmapLoadedListener {
	
	final FileListAdapter adapter;

	FileThumbCallback(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imagePath, int id) {
		// only when the view is a file item should do this ops
		if (adapter.items == null || id >= adapter.items.size() || 1 != adapter.items.get(id).getType()) {
			return;
		}
		// The tag is imagePath followed by the index. The result is null when no view currently
		// carries that tag.
		ImageView imageView = (ImageView) adapter.listView.findViewWithTag(imagePath + id);
		if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			adapter.recycleView(imageView);
		}
	}
}
