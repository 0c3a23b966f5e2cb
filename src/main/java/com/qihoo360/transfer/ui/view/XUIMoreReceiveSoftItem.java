package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DensityUtil;

/**
 * One row of the received-apps list, built in code: a select box, the app icon, a column of texts
 * with a progress bar, an update badge and an action button. A tap on the select box goes to
 * selectedListener, on the badge to updateListener and on the button to listener.
 */
public class XUIMoreReceiveSoftItem extends LinearLayout {

    ImageView selectView;
    ImageView iconView;
    TextView titleView;
    TextView summaryView;
    TextView sizeView;
    TextView statusView;
    TextView progressInfoView;
    TextView remedialView;
    ProgressBar progressBar;
    ImageView updateView;
    Button buttonView;

    OnItemActionCallback listener;
    OnItemSelectCallback selectedListener;
    OnItemUpdateCallback updateListener;

    public XUIMoreReceiveSoftItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int spacing = DensityUtil.dpToPx(context, 16);
        setPadding(spacing, spacing / 2, spacing, spacing / 2);

        selectView = new ImageView(context);
        selectView.setOnClickListener(new ReceiveSoftItemPrimaryClick(this));
        int selectSize = DensityUtil.dpToPx(context, 24);
        addView(selectView, new LayoutParams(selectSize, selectSize));

        iconView = new ImageView(context);
        int iconSize = DensityUtil.dpToPx(context, 44);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = spacing;
        iconParams.rightMargin = spacing;
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = addText(texts, 16);
        summaryView = addText(texts, 12);
        sizeView = addText(texts, 12);
        statusView = addText(texts, 12);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        texts.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressInfoView = addText(texts, 12);
        remedialView = addText(texts, 12);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        updateView = new ImageView(context);
        updateView.setImageResource(R.drawable.receive_install);
        updateView.setVisibility(GONE);
        updateView.setOnClickListener(new ReceiveSoftItemSecondaryClick(this));
        addView(updateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        buttonView = new Button(context);
        // A received app's row offers its install; a row from the network sets its own text.
        buttonView.setText(R.string.start_install);
        buttonView.setOnClickListener(new ReceiveSoftItemClick(this));
        addView(buttonView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addText(LinearLayout parent, int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setSingleLine(true);
        parent.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public ImageView getIvIcon() {
        return iconView;
    }

    /** A null drawable is ignored and the current icon stays. */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /** -1 shows the not-allowed box and disables it, 0 is unchecked, 1 is checked. */
    public void setSelect(int state) {
        switch (state) {
            case -1:
                selectView.setBackgroundResource(R.drawable.xml_listitem_select_notallow_icon);
                selectView.setEnabled(false);
                break;
            case 0:
                selectView.setBackgroundResource(R.drawable.xml_listitem_select_icon);
                selectView.setEnabled(true);
                break;
            case 1:
                selectView.setBackgroundResource(R.drawable.xml_listitem_select_checked_icon);
                selectView.setEnabled(true);
                break;
            default:
                break;
        }
    }

    public void setUpdateVisibility(boolean visible) {
        updateView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A row of the other phone's apps shows progress and its texts; a local row shows its size
     * instead.
     */
    public void setFlashVisibe(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        progressInfoView.setVisibility(visible ? VISIBLE : GONE);
        remedialView.setVisibility(visible ? VISIBLE : GONE);
        summaryView.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    /** Style 1 marks the button as the install button with its icon; other styles show text only. */
    public void setButtonStyle(int style) {
        buttonView.setBackgroundResource(R.drawable.xml_button_secondery_normal);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(style == 1 ? R.drawable.receive_install : 0, 0, 0, 0);
    }

    public void setListener(OnItemActionCallback listener) {
        this.listener = listener;
    }

    public void setSelectedListener(OnItemSelectCallback selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setUpdateListener(OnItemUpdateCallback updateListener) {
        this.updateListener = updateListener;
    }
}
