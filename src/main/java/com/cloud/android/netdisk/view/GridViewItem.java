package com.cloud.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.android.netdisk.R;

/**
 * Grid cell view whose children come from its layout: it binds them by id once inflation has
 * finished and exposes them through getters. It also holds the checked flag, position and listener
 * that CheckClickListener reads, so toggling works only after setChecked has been called once to
 * install that click handler on the image layout.
 */
public class GridViewItem extends LinearLayout {
    /**
     * Package-private so CheckClickListener can read it; change it through setChecked so the check
     * image follows.
     */
    boolean checked;
    /**
     * Reported to the listener on each toggle; nothing in this class sets it, so the owner must
     * keep it current.
     */
    public int position;
    OnCheckedChangeListener checkedChangeListener;

    private ImageView imageView, imageView1, imageView2;
    private LinearLayout imageLayout, coverTextViewLayout;
    private Button button;
    private TextView textView1, textViewLeft, textViewRight;
    private RelativeLayout relativeLayout;

    public GridViewItem(Context context) {
        this(context, null);
    }

    /**
     * When inflated from XML the children are not attached yet here, so these lookups find nothing
     * and onFinishInflate repeats them.
     */
    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public void initViews() {
        this.relativeLayout = (RelativeLayout) this.findViewById(R.id.relative_layout);
        this.imageView = (ImageView) this.findViewById(R.id.imageview_folder_background);
        this.imageView1 = (ImageView) this.findViewById(R.id.imageview_loading);
        this.imageLayout = (LinearLayout) this.findViewById(R.id.text_layout);
        this.imageView2 = (ImageView) this.findViewById(R.id.image_view);
        this.coverTextViewLayout = (LinearLayout) this.findViewById(R.id.cover_textview_layout);
        this.textViewLeft = (TextView) this.findViewById(R.id.textview_left);
        this.textViewRight = (TextView) this.findViewById(R.id.textview_right);
        this.textView1 = (TextView) this.findViewById(R.id.textview1);
    }

    /**
     * button is not bound from the layout; it holds only what setButton stored, otherwise null.
     */
    public Button getButton() {
        return button;
    }

    public LinearLayout getCoverTextViewLayout() {
        return coverTextViewLayout;
    }

    public LinearLayout getImageLayout() {
        return imageLayout;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getImageView1() {
        return imageView1;
    }

    public ImageView getImageView2() {
        return imageView2;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public TextView getTextView1() {
        return textView1;
    }

    public TextView getTextViewLeft() {
        return textViewLeft;
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    @Override
    protected void onFinishInflate() {
        this.initViews();
        super.onFinishInflate();
    }

    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * Each call installs a fresh CheckClickListener on imageLayout, replacing the earlier one, so
     * the image layout has no toggle action until the first call.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        imageView2.setBackgroundResource(this.checked ? R.drawable.select : R.drawable.no_select);
        imageLayout.setOnClickListener(new CheckClickListener(this));
    }

    /**
     * set the listener to check box action
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // method.
        if (checkedChangeListener != null) {
            this.checkedChangeListener = checkedChangeListener;
        }
    }
}
