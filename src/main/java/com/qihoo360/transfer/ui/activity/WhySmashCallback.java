/*
 * Navigation bar callbacks for WhySmashActivity. The left button does nothing, while the right one
 * finishes the activity and applies a pending transition.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavigationBarListener;

class WhySmashCallback implements NavigationBarListener {
    final WhySmashActivity activity;

    WhySmashCallback(WhySmashActivity whySmashActivity) {
        this.activity = whySmashActivity;
    }

    public void onLeftClick() {
    }

    public void onRightClick() {
        this.activity.finish();
        this.activity.overridePendingTransition(2131034121, 2131034124);
    }
}
