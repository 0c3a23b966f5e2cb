/*
 * Click handler on the phone-valuation screen. When isChineseLocale returns true, it opens the
 * assessment activity with the channel as an extra; otherwise it shows the unsupported dialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;
import com.qihoo360.transfer.util.ChannelHolder;

class ValuationClickListener implements View.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationClickListener(TransferPhoneValuationActivity transferPhoneValuationActivity) {
        this.activity = transferPhoneValuationActivity;
    }

    public void onClick(View v) {
        if (this.activity.isChineseLocale()) {
            String Channel = ChannelHolder.getChannel();
            try {
                Intent intent = new Intent();
                intent.putExtra("channel", Channel);
                intent.setClass(this.activity, AssessmentActivity.class);
                this.activity.startActivity(intent);
                // Any exception while building or starting the intent, including the transition
                // call, is swallowed, so a failed launch leaves the user on this screen with no
                // message.
                this.activity.overridePendingTransition(2131034123, 2131034122);
            } catch (Exception e) {
            }
        } else {
            this.activity.showUnsupportedDialog();
        }
    }
}
