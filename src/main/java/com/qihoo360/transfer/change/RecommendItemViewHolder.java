/*
 * Holds one grid cell's icon, check image and title views, so that getView avoids repeated
 * lookups.
 */
package com.qihoo360.transfer.change;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 控件集合。
 * 
 */
class RecommendItemViewHolder {
	final RecommendAdapter adapter;
	RecommendItemViewHolder(RecommendAdapter adapter) {
		this.adapter = adapter;
	}
	ImageView image;
	ImageView checkIcon;
	TextView title;
}
