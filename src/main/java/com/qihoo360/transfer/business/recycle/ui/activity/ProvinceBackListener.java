/*
 * Navigation bar callback for the province selector. It ignores the primary action, and the
 * secondary action finishes the screen with a custom exit transition.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class ProvinceBackListener implements NavBarCallback {
    final ProvinceSelector activity;

    ProvinceBackListener(ProvinceSelector activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() { }

    @Override
    public void onSecondaryAction() {
        activity.finish();
        activity.overridePendingTransition(2131034121,
                2131034124);
    }
}
