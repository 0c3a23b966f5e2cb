/*
 * Opens FeedBackActivity from HelpActivity with an explicit intent. No extras are sent, and no
 * overridePendingTransition call follows, so the default transition applies.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.feedback.FeedBackActivity;

class OpenFeedbackListener implements View.OnClickListener {
    OpenFeedbackListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }


	final HelpActivity activity;
    }
