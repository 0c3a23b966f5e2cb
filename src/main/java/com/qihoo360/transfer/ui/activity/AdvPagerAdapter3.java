/*
 * Pager adapter whose pages are the ready-built views held in the activity's advListView list.
 * Each page object is the view itself, so pages are added to and removed from the container
 * directly by position.
 */
package com.qihoo360.transfer.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class AdvPagerAdapter3 extends PagerAdapter
{
	final SendingDataActivity activity;

	AdvPagerAdapter3(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2)
	{
		container.removeView(activity.advListView.get(position));
	}

	@Override
	public int getCount()
	{
		return activity.advListView.size();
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
	public Object instantiateItem(ViewGroup container, final int position)
	{
		container.addView(activity.advListView.get(position));
		return activity.advListView.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// A plain identity check is enough because instantiateItem returns the same view it added.
		return (arg0 == arg1);
	}
}
