/*
 * Shows the activity's advListView as ViewPager pages. Each position's view is added to the
 * container when the page is instantiated and removed when it is destroyed. The view itself is
 * returned as the page key, so isViewFromObject can compare by identity. The list is read live on
 * every call, so the pager needs notifyDataSetChanged after the list changes.
 */
package com.qihoo360.transfer.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class AdvPagerAdapter2 extends PagerAdapter
{
  final ReceivingDataActivity activity;

  AdvPagerAdapter2(ReceivingDataActivity paramReceivingDataActivity)
  {
    this.activity = paramReceivingDataActivity;
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView((View)this.activity.advListView.get(paramInt));
  }

  @Override
  public int getCount()
  {
    return this.activity.advListView.size();
  }

  @Override
  public int getItemPosition(Object paramObject)
  {
    return super.getItemPosition(paramObject);
  }

  @Override
  public CharSequence getPageTitle(int paramInt)
  {
    return "";
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    paramViewGroup.addView((View)this.activity.advListView.get(paramInt));
    return this.activity.advListView.get(paramInt);
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
