/*
 * Forwards a list-row checkbox change to the adapter's checkListener, together with the row
 * position captured when getView bound the row. Nothing happens when no listener is set.
 */
package com.cloud.android.netdisk.view;

import android.widget.CompoundButton;

class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final FileListAdapter adapter;

    final int position;

    ItemCheckChangeListener(FileListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (this.adapter.checkListener != null)
        {
            this.adapter.checkListener.onItemChecked(this.position, button, isChecked);
        }
    }
}
