/*
 * Handles a tap in the city list. It stores the province from the launching intent as the
 * session's model name and the tapped city as its model alias, then closes the screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.view.ItemClickListener;

class CitySelectListener implements ItemClickListener {
    final CityActivity activity;

    CitySelectListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        String provinceName = activity.getIntent().getStringExtra("province");
        RecycleSession.getInstance().setModelName(provinceName);
        RecycleSession.getInstance().setModelAlias(activity.cityNames[position]);
        activity.finish();
    }
}
