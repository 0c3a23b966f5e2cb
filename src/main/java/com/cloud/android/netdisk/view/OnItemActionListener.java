/*
 * Callback for an action on an adapter item, including its checked state.
 */
package com.cloud.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

public abstract interface OnItemActionListener
{
  public abstract void onItemAction(AdapterView<?> parent, View view, int position, long id, boolean checked);
}
