/*
 * Navigation bar callback for the city list that ignores the primary action and routes the
 * secondary action to the activity's back handling.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class CityBackListener implements NavBarCallback {
    final CityActivity activity;

    CityBackListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() { }

    @Override
    public void onSecondaryAction() { activity.onBackPressed(); }
}
