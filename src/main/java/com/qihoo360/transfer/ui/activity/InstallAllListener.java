/*
 * Confirmation callback that, once the user confirms, has the activity update the enabled state of
 * its install-all button.
 */
package com.qihoo360.transfer.ui.activity;

class InstallAllListener implements com.qihoo360.transfer.ui.view.SimpleActionCallback
{
  final ReceiveSoftActivity activity;
  
  InstallAllListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }
  
  @Override
  public void onConfirm()
  {
    this.activity.setInstallAllButtonEnable();
  }
}
