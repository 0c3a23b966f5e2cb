/*
 * Plain holder for one row's views, its reused DownLoadClickListener and taskType, created in
 * DownLoadAdapter.getView when a row is inflated and kept as the row view's tag.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownLoadViewHolder {

	public TextView titleView;

	public TextView sizeView;

	public ImageView iconView;

	public TextView speedView;

	public Button actionButton;

	public DownLoadClickListener clickHandler;

	public TextView hintView;

	public View contentPanel;
	
	public long taskType;

	public TextView extraView;

	public ProgressBar progressBar;
	
	final DownLoadCenterAcitivity activity;
	
	public DownLoadViewHolder(DownLoadCenterAcitivity activity) {
		this.activity = activity;
	}

}
