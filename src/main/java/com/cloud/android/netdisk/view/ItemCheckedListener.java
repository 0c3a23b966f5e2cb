/*
 * Handles a grid cell's check change. It marks the adapter's imageState as STATE_CHECKED, asks the
 * adapter to rebind its views, then reports the bound position to checkListener. It does not write
 * checkedStates itself, so the listener must update that map for the new state to survive
 * rebinding.
 */
package com.cloud.android.netdisk.view;

import android.text.TextUtils;
import android.view.View;

import com.cloud.android.netdisk.model.FileItem;

class ItemCheckedListener implements OnCheckedChangeListener
{
    final FileListAdapter adapter;

    final int position;

    ItemCheckedListener(FileListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(int index, View view, boolean isChecked)
    {
        FileItem item = null;

        if ((this.adapter.items != null) && (this.position < this.adapter.items.size()))
        {
            item = (FileItem)this.adapter.items.get(this.position);
        }
        String key = item != null ? item.getKey() : null;
        if (TextUtils.isEmpty(key) && (item != null))
        {
            key = item.getPath();
        }
        this.adapter.setImageState(FileListAdapter.STATE_CHECKED);
        this.adapter.notifyDataSetChanged();
        if (this.adapter.checkListener != null)
        {
            this.adapter.checkListener.onItemChecked(this.position, view, isChecked);
        }
    }
}
