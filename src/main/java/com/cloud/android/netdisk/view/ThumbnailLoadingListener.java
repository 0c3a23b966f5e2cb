/*
 * Callback for ImageLoader requests started by list style 3. A successful load switches the view
 * to center-crop. A failed load replaces the image with the FileIconHelper icon for the file's
 * path, looked up with false as the flag, and also applies center-crop. The cancel and start
 * callbacks do nothing, so the placeholder from the display options stays until one of the other
 * two runs.
 */
package com.cloud.android.netdisk.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cloud.android.netdisk.model.FileItem;
import com.cloud.android.netdisk.util.FileIconHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ThumbnailLoadingListener implements ImageLoadingListener
{
    final FileListAdapter adapter;
    final FileItem file;

    ThumbnailLoadingListener(FileListAdapter adapter, FileItem file)
    {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // An empty URI puts the type icon in place of the loaded image. The scale type is set in
        // either case.
        if (TextUtils.isEmpty(imageUri))
        {
            ((ImageView)view).setImageResource(FileIconHelper.getInstance().getIconResId(this.adapter.context, false, this.file.getPath()));
        }
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A failed thumbnail still leaves a type icon in the view instead of the failure placeholder.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        ((ImageView)view).setImageResource(FileIconHelper.getInstance().getIconResId(this.adapter.context, false, this.file.getPath()));
        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {

    }
}
