/*
 * Navigation bar handler for HelpMoreActivity. The left button does nothing, and the right button
 * closes the activity with the pop_in/push_out transition.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class HelpMoreActionListener implements NavigationBarListener {
    HelpMoreActionListener(HelpMoreActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
    public void onLeftClick() {
        
    }

    @Override
    public void onRightClick() {
        activity.finish();
		// overridePendingTransition is called right after finish so that it applies to this exit.
		activity.overridePendingTransition(R.anim.pop_in, R.anim.push_out);
    }


	final HelpMoreActivity activity;
    }
