/*
 * Checkbox click handler for the adapters. It flips the checked state of the SelectableItem stored
 * in the clicked view's tag, moves the adapter's selected count by one to match, then refreshes.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.view.View;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

public class ItemCheckClickListener implements View.OnClickListener {

    final SelectableItemAdapter adapter;

    public ItemCheckClickListener(SelectableItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without a SelectableItem tag are ignored, and the count stays untouched.
        if (tag != null && tag instanceof SelectableItem) {
            SelectableItem info = (SelectableItem) tag;
            info.setChecked(!info.isChecked());
            if (info.isChecked()) {
                adapter.selectedCount++;
            } else {
                adapter.selectedCount--;
            }
            // This also reports the new count to the adapter's count listener.
            adapter.notifyDataSetChanged();
        }
    }

}
