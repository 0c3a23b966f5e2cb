/*
 * Callback for a click on an adapter item with its position and id.
 */
package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemClickCallback {
  public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
