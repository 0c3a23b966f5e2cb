/*
 * Touch listener that unhooks the controller's handler while a finger is down and restores the
 * activity's handler on release or cancel.
 */
package com.qihoo360.transfer.change;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class DownloadTouchListener
  implements View.OnTouchListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  DownloadTouchListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Detach the handler while the user touches the list, reattach on release or cancel
    switch (paramMotionEvent.getAction())
    {
    // Actions 0, 1 and 3 are MotionEvent's down, up and cancel.
    case 0: 
      this.activity.controller.setHandler((Handler)null);
      break;
    case 1: 
    case 3: 
      this.activity.controller.setHandler(this.activity.handler);
      break;
    default: 
      break;
    }
    // Returning false leaves the event unconsumed, so the view still handles it normally.
    return false;
  }
}
