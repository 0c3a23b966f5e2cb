package com.dalrira.adv.cloneit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.utils.AdvCardHelper;
import com.dalrira.adv.cloneit.utils.AdvUtils;
import com.dalrira.adv.cloneit.widget.RemoteImageView;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.qihoo360.cloneit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad card: optional big image, then icon, title, description and action button. The card
 * itself is the view registered with the ad object; the clicks go through the inner content, so
 * a network's performClick on the card never comes back here.
 */
abstract class AdvCardView extends LinearLayout {

    protected AdvData advData;
    protected AdvType advType;

    protected final LinearLayout content;
    protected final RemoteImageView imageView;
    protected final RemoteImageView iconView;
    protected final TextView titleView;
    protected final TextView descView;
    protected final TextView actionView;
    protected final TextView adTagView;

    AdvCardView(Context context, boolean showImage, boolean showIcon) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(8);

        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageView = new RemoteImageView(context);
        // Ad images are about 1.91 : 1.
        imageView.setRatio(0.523f);
        imageView.setScaleType(RemoteImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        content.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, pad, 0, 0);
        content.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconView = new RemoteImageView(context);
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        row.addView(iconView, new LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        texts.addView(titleView);

        descView = new TextView(context);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(descView);

        adTagView = new TextView(context);
        adTagView.setText(R.string.adv_tag);
        adTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        adTagView.setVisibility(View.GONE);
        texts.addView(adTagView);

        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(pad, pad / 2, pad, pad / 2);
        actionView.setVisibility(View.GONE);
        row.addView(actionView);

        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
    }

    /**
     * Fills the card from the ad and registers the card with the ad's network object, if any.
     */
    public void setCardData(AdvData data, AdvType type) {
        if (this.advData != null && this.advData != data) {
            unregister();
        }
        this.advData = data;
        this.advType = type;
        if (data == null) {
            return;
        }
        titleView.setText(data.title);
        descView.setText(data.des);
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.setImageURL(data.icon, 0);
        }
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setImageURL(data.creatives, 0);
        }
        if (TextUtils.isEmpty(data.btnName)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(data.btnName);
            actionView.setVisibility(View.VISIBLE);
        }
        AdvCardHelper.registerViewForInteraction(data, this);
        if (isShown()) {
            reportShow();
        }
    }

    private void onCardClick() {
        if (advData != null) {
            AdvCardHelper.onAdvClick(getContext(), advData, advType, this);
        }
    }

    /**
     * Each ad is reported as shown once, the first time its card is on screen.
     */
    private void reportShow() {
        if (advData == null || advData.isReportShow) {
            return;
        }
        advData.isReportShow = true;
        ArrayList<AdvData> list = new ArrayList<AdvData>();
        list.add(advData);
        QikuAdv.getInstance().reportAdvShow(getContext(), list);
        AdvUtils.doAdvShowDblog(getContext(), advData);
    }

    private void unregister() {
        List<AdvData> list = new ArrayList<AdvData>();
        list.add(advData);
        AdvCardHelper.unRegisterView(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (advData != null) {
            unregister();
        }
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
