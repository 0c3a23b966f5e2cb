/*
 * Performs a deferred item click on pendingPosition. The click is skipped when the adapter data
 * changed, the list is empty, the position is -1 or out of range, or the window attach count
 * changed since recordAttachCount.
 */
package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.ListAdapter;

class DelayedItemClickRunner extends AttachCountGuard implements Runnable {
  int pendingPosition;
  final BaseListView listView3;

  DelayedItemClickRunner(BaseListView listView) {
    super(listView);
    this.listView3 = listView;
  }

  @Override
  public void run() {
    if (!listView3.isDataChanged()) {
      ListAdapter adapter = listView3.getAdapter();
      int position = pendingPosition;

      if ((adapter != null) && (listView3.getCount() > 0) && (position != -1) && (position < adapter.getCount()) && (isAttachCountUnchanged()))
      {
        // Only a child currently laid out on screen is clicked; an off-screen position gives a
        // null view and no click.
        View v = listView3.getChildAt(position - listView3.getFirstVisiblePosition());
        if (v != null)
          listView3.performItemClick(v, position, adapter.getItemId(position));
      }
    }
  }
}
