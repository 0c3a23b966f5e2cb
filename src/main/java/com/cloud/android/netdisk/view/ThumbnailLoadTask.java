/*
 * Started by getView in grid style 3, it decodes the file at key on a worker thread. It then
 * stores the bitmap in the adapter's bitmapCache and hands it, with the view and its earlier tag,
 * to the handler's thread as a PendingImage.
 */
package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.cloud.android.netdisk.util.BitmapDecoder;

class ThumbnailLoadTask implements Runnable
{
    final FileListAdapter adapter;

    final String key;

    final ImageView imageView;

    final Object tag;

    ThumbnailLoadTask(FileListAdapter adapter, String key, ImageView imageView)
    {
        this.adapter = adapter;
        this.key = key;
        this.imageView = imageView;
        // The tag is read here on the calling thread, so it reflects the row the view showed when
        // the task was created.
        this.tag = imageView.getTag();
    }

    @Override
    public void run()
    {
        // A null result sends no message and caches nothing, so a later bind tries the decode
        // again.
        Bitmap bitmap = BitmapDecoder.getInstance().decode(this.key, 200);
        if (bitmap != null)
        {
            Message msg = this.adapter.handler.obtainMessage();
            msg.what = 0;
            PendingImage pendingImage = new PendingImage(this.adapter);
            pendingImage.imageView = this.imageView;
            pendingImage.bitmap = bitmap;
            pendingImage.tag = this.tag;
            this.adapter.bitmapCache.put(this.key, bitmap);
            msg.obj = pendingImage;
            this.adapter.handler.sendMessage(msg);
        }
    }
}
