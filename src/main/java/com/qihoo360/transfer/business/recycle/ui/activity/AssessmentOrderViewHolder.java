/*
 * Caches the icon, selection mark and name views of one payment-channel row, so
 * AssessmentOrderAdapter can rebind a recycled row without looking them up again.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AssessmentOrderViewHolder {
	public ImageView icon;
	public ImageView selectedMark;
	public TextView name;
	final AssessmentOrderAdapter adapter;
	
	AssessmentOrderViewHolder(AssessmentOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
