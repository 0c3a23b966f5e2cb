/*
 * Click listener that closes the ChangeRecommendDownLoadActivity it was built with, by calling
 * finish on any click of the view it is attached to.
 */
package com.qihoo360.transfer.change;

import android.view.View;

class ActivityFinishClickListener
  implements View.OnClickListener
{
  final ChangeRecommendDownLoadActivity activity;
  
  ActivityFinishClickListener(ChangeRecommendDownLoadActivity paramChangeRecommendDownLoadActivity)
  {
    this.activity = paramChangeRecommendDownLoadActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
