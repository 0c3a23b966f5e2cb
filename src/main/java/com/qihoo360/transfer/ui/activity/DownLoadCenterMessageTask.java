/*
 * When run, posts an empty message with what 1100 to the download center activity's handler, so
 * the handler acts on it on its own thread.
 */
package com.qihoo360.transfer.ui.activity;

class DownLoadCenterMessageTask
  implements Runnable
{
  final DownLoadCenterAcitivity downLoadCenterActivity;

  DownLoadCenterMessageTask(DownLoadCenterAcitivity activity)
  {
    this.downLoadCenterActivity = activity;
  }

  @Override
  public void run()
  {
    this.downLoadCenterActivity.handler.sendEmptyMessage(1100);
  }
}
