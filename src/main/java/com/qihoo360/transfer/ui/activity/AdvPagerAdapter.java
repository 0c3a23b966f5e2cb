/*
 * Shows the views in the activity's advListView list as ViewPager pages. Each view is added to the
 * container when its page is created and removed when the page is destroyed. The view itself is
 * the page key, so isViewFromObject is an identity check and the list size is the page count.
 */
package com.qihoo360.transfer.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class AdvPagerAdapter extends PagerAdapter
{
  final ReceiveSoftActivity receiveSoftActivity;

  AdvPagerAdapter(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // The view is looked up by position, so the list must still hold the same view at that index
    // as when the page was created.
    container.removeView((View)this.receiveSoftActivity.advListView.get(position));
  }

  @Override
  public int getCount()
  {
    return this.receiveSoftActivity.advListView.size();
  }

  @Override
  public int getItemPosition(Object object)
  {
    return super.getItemPosition(object);
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    return "";
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    container.addView((View)this.receiveSoftActivity.advListView.get(position));
    return this.receiveSoftActivity.advListView.get(position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
