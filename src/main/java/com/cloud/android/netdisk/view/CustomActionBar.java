package com.cloud.android.netdisk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.android.netdisk.R;

/**
 * Action bar built by inflating R.layout.menu_content into this RelativeLayout. It binds the child
 * views once, then exposes them through getters and setters for text, images, visibility and click
 * listeners. Only the XML constructor exists, so the bar is created from a layout. Several setters
 * act on a different view than their names suggest, so check the body before wiring a listener or
 * toggling visibility.
 */
public class CustomActionBar extends RelativeLayout {

    // widgets
    private TextView leftTextView, rightTextView;
    private ImageView rightSecondImage, leftImage, rightTextViewTopImage;
    private RelativeLayout navigationLayout, rightActionBar, centerImageLayout;
    private TextView centerTextView;

    private boolean multipleChoiceMode = false;

    private Context context;

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    /**
     * Inflation must come first: each findViewById below searches the views it just attached to
     * this layout, and initDefaults then relies on leftImage being bound.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.menu_content, this);

        this.navigationLayout = (RelativeLayout) this.findViewById(R.id.curret_folder_name_layout);
        this.rightActionBar = (RelativeLayout) this.findViewById(R.id.right_action_bar);
        this.centerImageLayout = (RelativeLayout) this.findViewById(R.id.history_folder_name_layout);
        this.centerTextView = (TextView) this.findViewById(R.id.left_folder_name_textview);
        this.rightTextView = (TextView) this.findViewById(R.id.right_textview);
        this.leftTextView = (TextView) this.findViewById(R.id.left_action_bar_textview);
        // Field names do not follow the ids: rightSecondImage is bound to left_search_bar_item and
        // rightTextViewTopImage to left_action_bar_item.
        this.rightSecondImage = (ImageView) this.findViewById(R.id.left_search_bar_item);
        this.leftImage = (ImageView) this.findViewById(R.id.backImageView);
        this.rightTextViewTopImage = (ImageView) this.findViewById(R.id.left_action_bar_item);

        this.leftTextView.setTextColor(getResources().getColor(R.color.CustomColor1));
        this.rightTextView.setTextColor(getResources().getColor(R.color.CustomColor1));

        this.initDefaults();

        // Raises the bar above its siblings in the parent so overlapping content drawn later does
        // not cover it.
        this.bringToFront();
    }

    private void initDefaults() {
        this.setLeftImageVisibility(true);
        this.setCenterImageVisibility(true);
    }

    public RelativeLayout getCenterImageRelativelayout() {
        return centerImageLayout;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    /**
     * Returns the current text as a String, unlike getCenterTextView, which returns the view
     * itself.
     */
    public String getCenterTextview() {
        return centerTextView.getText().toString();
    }

    public TextView getLeftTextView() {
        return this.leftTextView;
    }

    public View getNavigationLayout() {
        return this.navigationLayout;
    }

    public RelativeLayout getRightActionBar() {
        return this.rightActionBar;
    }

    public ImageView getRightSecondImageView() {
        return this.rightSecondImage;
    }

    public ImageView getRightTextViewTopImage() {
        return rightTextViewTopImage;
    }

    public String getRightTextview() {
        return rightTextView.getText().toString();
    }

    public void setCenterImage(Drawable drawable) {

    }

    public void setCenterImage(int resId) {

    }

    public void setCenterImageClickListener(OnClickListener listener) {

    }

    public void setCenterImageVisibility(boolean visible) {

    }

    /**
     * Acts on navigationLayout (the current folder name layout), not on the center text view.
     */
    public void setCenterLayoutCanClick(boolean b) {
        this.navigationLayout.setClickable(b);
    }

    public void setCenterLayoutClickListener(OnClickListener listener) {
        this.navigationLayout.setOnClickListener(listener);
    }

    public void setCenterText(int resId) {
        this.centerTextView.setText(resId);
    }

    public void setCenterText(String text) {
        this.centerTextView.setText(text);
    }

    public void setCenterTextViewClickListener(OnClickListener listener) {
        this.centerTextView.setOnClickListener(listener);
    }

    public void setLeftImage(Drawable drawable) {
        this.leftImage.setImageDrawable(drawable);
    }

    public void setLeftImage(int Id) {
        this.leftImage.setImageResource(Id);
    }

    public void setLeftImageClickListener(OnClickListener listener) {
        this.leftImage.setOnClickListener(listener);
    }

    /**
     * Hiding uses INVISIBLE, so the image keeps its space and the other views do not shift.
     */
    public void setLeftImageVisibility(boolean visible) {
        if (visible) {
            this.leftImage.setVisibility(View.VISIBLE);
        } else {
            this.leftImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This and setLeftLayoutClickListener both target the left image only;
     * setLeftLayoutClickListener and setLeftImageClickListener replace each other's listener,
     * since a view holds one.
     */
    public void setLeftLayoutCanClick(boolean b) {
        this.leftImage.setClickable(b);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        this.leftImage.setOnClickListener(listener);
    }

    /**
     * Always shows the text view, unlike the String overload, which hides it for empty text.
     */
    public void setLeftText(int id) {
        this.leftTextView.setVisibility(View.VISIBLE);
        this.leftTextView.setText(id);
    }

    /**
     * Null or empty text hides the view with GONE, freeing its space, and clears any old text; any
     * other text shows it.
     */
    public void setLeftText(String leftTextStr) {
        if (leftTextStr == null || "".equals(leftTextStr)) {
            this.leftTextView.setVisibility(View.GONE);
            this.leftTextView.setText("");
        } else {
            this.leftTextView.setVisibility(View.VISIBLE);
            this.leftTextView.setText(leftTextStr);
        }
    }

    /**
     * set multiple choice state of this action bar
     */
    void setMultipleChoiceMode(boolean multiple) {
        this.multipleChoiceMode = multiple;
    }

    /**
     * Despite the name, this toggles centerImageLayout, the history folder name layout; hiding
     * uses GONE, unlike setRightLayoutVisibility, which uses INVISIBLE.
     */
    public void setRightImageVisibility(boolean visible) {
        if (visible) {
            centerImageLayout.setVisibility(View.VISIBLE);
        } else {
            centerImageLayout.setVisibility(View.GONE);
        }
    }

    public void setRightLayoutVisibility(boolean visible) {
        if (visible) {
            this.rightActionBar.setVisibility(View.VISIBLE);
        } else {
            this.rightActionBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightSecondImage(Drawable drawable) {
        this.rightSecondImage.setImageDrawable(drawable);
    }

    public void setRightSecondImage(int Id) {
        this.rightSecondImage.setImageResource(Id);
    }

    public void setRightSecondImageClickListener(OnClickListener listener) {
        this.rightSecondImage.setOnClickListener(listener);
    }

    /**
     * Neither overload hides the view, so empty text still leaves it visible.
     */
    public void setRightText(int id) {
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(id);
    }

    public void setRightText(String text) {
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(text);
    }

    /**
     * The listener goes on the whole rightActionBar, so a tap anywhere in the right bar, not only
     * on the text, triggers it.
     */
    public void setRightTextViewClickListener(OnClickListener listener) {
        this.rightActionBar.setOnClickListener(listener);
    }

    public void setRightTextViewTopImage(int Id) {
        this.rightTextViewTopImage.setImageResource(Id);
    }

    public void setType(int type) {
    }
}
