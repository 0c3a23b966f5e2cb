/*
 * Click handler for the transfer screen's tip layout. It hides the layout with a loaded animation,
 * calls the activity's hideTip, then switches the main tab host to tab 1.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideBannerClickListener implements View.OnClickListener {
    final TransferActivity activity;

    HideBannerClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.tipLayout.setVisibility(View.GONE);
        this.activity.tipLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, 2131034118));
        this.activity.hideTip();
        MainTabActivity.getInstance().setCurrentTab(1);
    }
}
