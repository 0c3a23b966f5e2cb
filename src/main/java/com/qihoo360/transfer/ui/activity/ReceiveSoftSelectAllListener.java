/*
 * Click handler for the select-all button. It flips the button's selected state and then passes
 * the new state to selectOrunSelectAllApp, so one tap selects every app and the next tap clears
 * them. The state must be read after the toggle.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

class ReceiveSoftSelectAllListener
  implements View.OnClickListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  ReceiveSoftSelectAllListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.receiveSoftActivity.selectButton.setSelected(!this.receiveSoftActivity.selectButton.isSelected());
    this.receiveSoftActivity.selectOrunSelectAllApp(this.receiveSoftActivity.selectButton.isSelected());
  }
}
