package com.cloud.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.android.netdisk.R;
import com.garronia.animator.widget.button.CheckBox;
import com.dalrira.common.widget.RoundProgressBar;

/**
 * List row view for one file: it binds its icon, status image, three text views, layouts, action
 * image, round progress bar, check box and divider by id and exposes them through getters. Lookups
 * run in the constructor and again in onFinishInflate, because children inflated from XML are
 * attached only after construction.
 */
public class ListViewItem extends LinearLayout {
    private ImageView imageView, downloadStatusImageView;
    /**
     * Bound to the group title, file size and last modified time ids, in that order.
     */
    private TextView textView1, textView2, textView3;
    private LinearLayout layout, mainLayout;
    /**
     * Not bound from the layout; set only through setButton, otherwise null.
     */
    private Button button;

    private ImageView imgButton;
    private RoundProgressBar imgProgressView;
    /**
     * Handed to ItemClickHandler, which toggles it when a row is clicked in choice mode 0.
     */
    private CheckBox checkBox;
    private ImageView imgLine;

    public ListViewItem(Context context) {
        this(context, null);
    }

    public ListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initViews();
    }

    private void initViews() {
        this.imageView = (ImageView) this.findViewById(R.id.icon_image);
        this.downloadStatusImageView = (ImageView) this.findViewById(R.id.file_not_download);
        this.textView1 = (TextView) this.findViewById(R.id.selected_item_group_title_textview);
        this.textView2 = (TextView) this.findViewById(R.id.file_size);
        this.textView3 = (TextView) this.findViewById(R.id.file_last_modify_time);
        this.mainLayout = (LinearLayout) this.findViewById(R.id.linearlayout);
        this.layout = (LinearLayout) this.findViewById(R.id.linearlayout_right);

        this.imgButton = (ImageView) this.findViewById(R.id.imgButton);
        this.imgProgressView = (RoundProgressBar) this.findViewById(R.id.imgProgress);
        this.checkBox = (CheckBox) this.findViewById(R.id.selected_item_check);
        this.imgLine = ((ImageView) findViewById(R.id.list_line));
    }

    public Button getButton() {
        return button;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ImageView getDownloadStatusImageView() {
        return downloadStatusImageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getImgButton() {
        return imgButton;
    }

    public ImageView getImgLine() {
        return imgLine;
    }

    public RoundProgressBar getImgProgressView() {
        return imgProgressView;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public TextView getTextView1() {
        return textView1;
    }

    public TextView getTextView2() {
        return textView2;
    }

    public TextView getTextView3() {
        return textView3;
    }

    @Override
    protected void onFinishInflate() {
        this.initViews();
        super.onFinishInflate();
    }

    public void setButton(Button button) {
        this.button = button;
    }

}
