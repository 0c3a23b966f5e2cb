/*
 * Callback for a selected adapter item with its view, position and id.
 */
package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemSelectListener
{
  public abstract void onItemSelected(AdapterView<?> parent, View view, int position, long id);
}
