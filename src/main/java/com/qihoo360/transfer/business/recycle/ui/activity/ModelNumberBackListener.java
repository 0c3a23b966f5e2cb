/*
 * Navigation bar callback for the model-number list. The primary action does nothing, and the
 * secondary action finishes the activity and applies a custom pair of exit transitions.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.view.NavBarCallback;

class ModelNumberBackListener implements NavBarCallback {
    final ModelNumberActivity activity;

    ModelNumberBackListener(ModelNumberActivity activity) {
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
