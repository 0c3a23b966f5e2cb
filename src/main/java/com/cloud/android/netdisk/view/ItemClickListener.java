/*
 * Click handler for a list row's thumbnail view. It passes the view and the position captured at
 * bind time to the adapter's clickListener, if one is set.
 */
package com.cloud.android.netdisk.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final FileListAdapter adapter;

    final int position;

    ItemClickListener(FileListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        if (this.adapter.clickListener != null)
        {
            this.adapter.clickListener.onClick(view, this.position);
        }
    }
}
