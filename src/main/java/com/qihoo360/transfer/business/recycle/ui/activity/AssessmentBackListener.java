/*
 * Navigation bar callback for the assessment screen that ignores the primary action and passes the
 * secondary action to the activity's back handling.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class AssessmentBackListener implements NavBarCallback {
    final AssessmentActivity activity;

    AssessmentBackListener(AssessmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() { }

    @Override
    public void onSecondaryAction() { activity.onBackPressed(); }
}
