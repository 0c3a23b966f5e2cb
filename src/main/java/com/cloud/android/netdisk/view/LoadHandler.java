/*
 * Runs on the adapter's thread and receives what-0 messages carrying a PendingImage from
 * ThumbnailLoadTask, then calls its applyBitmap. Other message codes are ignored.
 */
package com.cloud.android.netdisk.view;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler
{
    final FileListAdapter adapter;

    LoadHandler(FileListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 0)
        {
            ((PendingImage)msg.obj).applyBitmap();
        }
    }
}
