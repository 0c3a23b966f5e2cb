/*
 * Toggle callback that copies the list's toggled value onto the activity's select button.
 */
package com.qihoo360.transfer.ui.activity;

class SelectAllListener implements com.qihoo360.transfer.ui.view.OnToggleListener
{
  final ReceiveSoftActivity activity;
  
  SelectAllListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }
  
  @Override
  public void onToggle(boolean paramBoolean)
  {
    this.activity.selectButton.setSelected(paramBoolean);
  }
}
