/*
 * List adapter over the activity's mItemList of DownloadItem entries, each shown as an icon and a
 * name. It holds no data of its own, so the count and the items follow the shared list as it
 * stands whenever the list view asks. Rows are recycled through an AppListViewHolder kept in the
 * view tag. Icons load through the image loader, with memory and disk caching.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.change.DownloadItem;

public class AppListAdapter extends BaseAdapter
{
  private Context context;
  private LayoutInflater inflater;
  final ReceiveSoftActivity activity;
  
  public AppListAdapter(ReceiveSoftActivity paramReceiveSoftActivity, Context paramContext)
  {
    this.activity = paramReceiveSoftActivity;
    this.context = paramContext;
    // The inflater comes from the context passed in, which may be a different object from the
    // activity.
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }
  
  @Override
  public int getCount()
  {
    return this.activity.mItemList.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.activity.mItemList.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // The position doubles as the id, so ids are not stable when the list changes.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppListViewHolder localAppListViewHolder;
    // Only a new row is inflated and has its child views looked up; a recycled row reuses the
    // holder from its tag and skips findViewById.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(2130968707, null);
      localAppListViewHolder = new AppListViewHolder(this);
      localAppListViewHolder.icon = ((ImageView)paramView.findViewById(R.id.soft_item_icon));
      localAppListViewHolder.title = ((TextView)paramView.findViewById(R.id.soft_item_name));
      paramView.setTag(localAppListViewHolder);
    }
    else
    {
      localAppListViewHolder = (AppListViewHolder)paramView.getTag();
    }
    DownloadItem localDownloadItem = (DownloadItem)getItem(paramInt);
    localAppListViewHolder.title.setText(localDownloadItem.versionName);
    // The options are rebuilt on every bind; caching lets a scrolled-back row reuse its icon
    // instead of fetching originalUrl again.
    DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    ImageLoader.getInstance().displayImage(localDownloadItem.originalUrl, localAppListViewHolder.icon, localDisplayImageOptions);
    return paramView;
  }
}
