/*
 * Opens HelpMoreActivity from HelpActivity with the push_in/pop_out transition, the reverse of the
 * pop_in/push_out pair the help screens use when they close.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.cloneit.R;

class OpenHelpMoreListener implements View.OnClickListener {
    OpenHelpMoreListener(HelpActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, HelpMoreActivity.class);
        activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_in, R.anim.pop_out);
    }


	final HelpActivity activity;
    }
