/*
 * Pairs a side-bar item's View with a checked flag, reported through Toggleable.isEnabled; checked
 * starts false.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.view.View;

public class SideBarItem implements
    Toggleable {

  public View getItemView() {
    return itemView;
  }

  @Override
  public boolean isEnabled() {
    return checked;
  }

  private View itemView;
  private boolean checked;
}
