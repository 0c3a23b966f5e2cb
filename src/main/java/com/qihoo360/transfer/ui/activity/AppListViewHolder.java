/*
 * Per-row cache of the icon and title views, which AppListAdapter stores in a row's tag so
 * recycled rows skip view lookups.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AppListViewHolder
{
  final AppListAdapter adapter;
  ImageView icon;
  TextView title;
  
  AppListViewHolder(AppListAdapter paramAppListAdapter)
  {
    this.adapter = paramAppListAdapter;
  }
}
