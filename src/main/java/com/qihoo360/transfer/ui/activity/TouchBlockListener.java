/*
 * Swallows input on whatever view it is attached to: returning true marks each touch as handled,
 * so views behind that view receive nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener
  implements View.OnTouchListener
{
  final ReceivingDataActivity activity;

  TouchBlockListener(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  // Consumes every touch event.
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
