package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cloud.android.netdisk.c.OnBitmapLoadedListener;

/**
 * When a adapter finish loading folder preview, apply these thumbnails in 
 *          the folder items.
 */
class FolderThumbCallback implements OnBitmapLoadedListener {
	
	final FileListAdapter adapter;

	FolderThumbCallback(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imagePath, int id) {
		// only when the view is a folder item should do this ops
		if (adapter.items == null || id >= adapter.items.size() || adapter.items.get(id).getType() != 0 ) {
			return;
		}
		// Image views are tagged with the path followed by the index; for example, "a.jpg" and 3
		// give "a.jpg3".
		ImageView imageView = (ImageView) adapter.listView.findViewWithTag(imagePath + id);
		// Recycled bitmaps are skipped, since drawing one throws.
		if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			adapter.recycleView(imageView);
		}
	}
}
