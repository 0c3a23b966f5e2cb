package com.dalrira.adv.cloneit.view;

import android.content.Context;
import android.view.View;

/**
 * Card shown on the transfer screens: big image, icon, title and button, with an optional ad tag.
 */
public class AdvSendDataView extends AdvCardView {

    public AdvSendDataView(Context context) {
        super(context, true, true);
    }

    public void setAdTagShow() {
        adTagView.setVisibility(View.VISIBLE);
    }
}
