/*
 * Callback for a long click on an adapter item, returning a boolean.
 */
package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemLongClickCallback {
  public abstract boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
