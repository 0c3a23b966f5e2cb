/*
 * Click listener on the order screen that opens the province selector as a new activity without
 * finishing the order screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenProvinceClick implements View.OnClickListener {
    final AssessmentOrderActivity activity;

    OpenProvinceClick(AssessmentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProvinceSelector.class);
        activity.startActivity(intent);
    }
}
