/*
 * Plain holder for one row's child views, so they can be kept with the row and reused instead of
 * looked up again; it has no logic and its fields are package-private.
 */
package com.cloud.android.netdisk.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

class ViewHolder {
	
	ImageView icon, thumbView, lineIcon, statusIcon, extraIcon;
	TextView nameText, dateText, sizeText, countText, statusText, subText;
	LinearLayout actionsLayout, contentLayout, leftLayout, extraLayout;
	RoundProgressBar progressView;
	CheckBox checkBox;
	RelativeLayout actionLayout;
}
