/*
 * Navigation bar handler for HelpActivity. The left button does nothing, and the right button
 * finishes the activity and applies the pop_in/push_out transition as it closes.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class HelpActionListener implements NavigationBarListener {
    HelpActionListener (HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        
    }

    @Override
    public void onRightClick() {
        activity.finish();
		activity.overridePendingTransition(R.anim.pop_in, R.anim.push_out);
    }


	final HelpActivity activity;
    }
