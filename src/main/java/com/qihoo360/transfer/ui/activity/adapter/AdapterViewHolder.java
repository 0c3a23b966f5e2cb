/*
 * Holds the child views of one inflated list row, so the base adapter can reuse them through the
 * row's tag instead of looking them up again.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.ui.view.AsynLoadImageView;

public class AdapterViewHolder {
    public AsynLoadImageView thumbnail;
    public TextView title, subtitle;
    public ImageView checkBox;
    public ImageView icon;
    public FrameLayout checkContainer;

}
