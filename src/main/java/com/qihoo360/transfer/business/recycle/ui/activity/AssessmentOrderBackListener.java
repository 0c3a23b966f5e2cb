/*
 * Navigation bar callback for the order screen that ignores the primary action and closes the
 * activity outright on the secondary action.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class AssessmentOrderBackListener implements NavBarCallback {
    final AssessmentOrderActivity activity;

    AssessmentOrderBackListener(AssessmentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() { }

    @Override
    public void onSecondaryAction() { activity.finish(); }
}
