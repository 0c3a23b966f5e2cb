/*
 * Click listener that inverts the checked state of the checkbox it was given, whatever view
 * received the click; XOR with true is plain negation.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.garronia.animator.widget.button.CheckBox;

class CheckBoxToggleListener
  implements View.OnClickListener
{
  final CheckBox checkBox;
  final DownLoadCenterAcitivity activity;
  
  CheckBoxToggleListener(DownLoadCenterAcitivity paramDownLoadCenterAcitivity, CheckBox paramCheckBox)
  {
    this.activity = paramDownLoadCenterAcitivity;
    this.checkBox = paramCheckBox;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.checkBox.setChecked(this.checkBox.isChecked() ^ true);
  }
}
