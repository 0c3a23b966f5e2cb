/*
 * Posted by ImageLoadTask2 to the UI thread; it puts the decoded bitmap into the task's image
 * view.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable {
	final ImageLoadTask2 loadTask;
	final Bitmap bitmap;
	
	SetBitmapRunnable(ImageLoadTask2 loadTask, Bitmap bitmap) {
		this.loadTask = loadTask;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		loadTask.imageView.setImageBitmap(bitmap);
	}
}
