/*
 * Opens WhySmashActivity with the extra "from" set to "rlIntroduction" and the push_in/pop_out
 * transition. That extra value is the only difference from the Notes and Problem listeners.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.cloneit.R;

class OpenWhySmashIntroListener implements View.OnClickListener {
    OpenWhySmashIntroListener(HelpMoreActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, WhySmashActivity.class);
        intent.putExtra("from", "rlIntroduction");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_in, R.anim.pop_out);
    }


	final HelpMoreActivity activity;
    }
