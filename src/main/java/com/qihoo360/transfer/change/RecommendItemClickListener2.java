/*
 * Dialog button listener bound to one DownloadItem at construction; any press hands that item to
 * the activity's onItemStarted, whichever button was pressed.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class RecommendItemClickListener2
  implements DialogInterface.OnClickListener
{
  final ChangeRecommendDownLoadActivity activity;
  final DownloadItem item;
  
  RecommendItemClickListener2(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity, DownloadItem paramDownloadItem)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
    this.item = paramDownloadItem;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ChangeRecommendDownLoadActivity localChangeRecommendDownLoadActivity = this.activity;
    DownloadItem localDownloadItem = this.item;
    localChangeRecommendDownLoadActivity.onItemStarted(localDownloadItem);
  }
}
