/*
 * Callbacks for list scroll state changes and for scroll progress over visible and total items.
 */
package com.cloud.android.netdisk.view;

import android.widget.AbsListView;

public abstract interface OnListScrollListener {
  public abstract void onScrollStateChanged(AbsListView view, int scrollState);

  public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
