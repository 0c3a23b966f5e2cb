/*
 * Callback for a key event on a view, returning a boolean.
 */
package com.cloud.android.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

public abstract interface OnKeyEventListener {
  public abstract boolean onKey(View view, int keyCode, KeyEvent event);
}
