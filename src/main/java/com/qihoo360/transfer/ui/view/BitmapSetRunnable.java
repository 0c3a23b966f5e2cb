/*
 * Runnable that puts a prepared bitmap onto the task's image view; because it touches a view, it
 * must run on the UI thread.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;

class BitmapSetRunnable implements Runnable {
    final ImageLoadTask holder;
    final Bitmap bitmap;
    
    BitmapSetRunnable(ImageLoadTask h, Bitmap b) {
        holder = h;
        bitmap = b;
    }
    
    @Override
    public void run() {
        holder.view.setImageBitmap(bitmap);
    }
}
