/*
 * Navigation bar handler for EraseActivity: the left button opens WhySmashActivity with a
 * transition, and the right button closes or asks for confirmation according to activity.mode.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

class EraseMenuListener
  implements NavigationBarListener
{
  final EraseActivity activity;

  EraseMenuListener(EraseActivity paramEraseActivity)
  {
    this.activity = paramEraseActivity;
  }

  @Override
  public void onLeftClick()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, WhySmashActivity.class);
    this.activity.startActivity(localIntent);
    this.activity.overridePendingTransition(2131034123, 2131034122);
  }

  @Override
  public void onRightClick()
  {
    // mode values 0, 3 and 4 close at once, and 1 asks to confirm exit while preparing.
    // Values not listed do nothing.
    switch (this.activity.mode)
    {
    default:
      return;
    case 0:
    case 3:
    case 4:
      this.activity.finish();
      this.activity.overridePendingTransition(2131034121, 2131034124);
      return;
    case 1:
      this.activity.showEraseExitDialog(true);
      return;
    // mode 2 falls out of the switch to the wipe exit dialog below; every other case returns
    // first.
    case 2:
    }
    this.activity.showWipeExitDialog(true);
  }
}
