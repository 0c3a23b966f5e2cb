/*
 * Handles a tap on a payment-channel row: it stores the position as the selected index, sets the
 * account field and channel label, closes the panel and refreshes the list so the check mark
 * moves.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class AssessmentOrderItemClickListener implements AdapterView.OnItemClickListener {
	final AssessmentOrderActivity activity;

	AssessmentOrderItemClickListener(AssessmentOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.selectedPayIndex = position;
		// Row 0 hides the account layout and sets isAlipay; every other row shows the layout and
		// clears the flag.
		if (position == 0) {
			activity.accountLayout.setVisibility(View.GONE);
			activity.isAlipay = true;
		} else {
			activity.accountLayout.setVisibility(View.VISIBLE);
			activity.isAlipay = false;
		}
		activity.setPayChannel(activity.adapter.getItemName(position));
		activity.hidePanel();
		activity.adapter.notifyDataSetChanged();
	}
}
