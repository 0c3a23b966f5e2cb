/*
 * Handles a tap on a search result: it records the chosen model in RecycleSession, opens
 * AssessmentActivity at its basic_info step and closes the search screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.transfer.business.recycle.model.ModelItem;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;

class AssessmentSearchItemClickListener implements android.view.View.OnClickListener {
	final AssessmentSearchResultAdapter adapter;
	final ModelItem item;
	
	AssessmentSearchItemClickListener(AssessmentSearchResultAdapter adapter, ModelItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		RecycleSession.getInstance().setMaxLimit(1);
		Intent intent = new Intent(adapter.activity, AssessmentActivity.class);
		intent.putExtra("goto", "basic_info");
		// AssessmentStep1LoadTask later reads priceTip and priceRange back to fetch the model, so
		// both are set here before the activity starts.
		RecycleSession.getInstance().setPriceTip(item.alias);
		RecycleSession.getInstance().setPriceRange(item.aliasKey);
		RecycleSession.getInstance().setPostageInfo(String.valueOf(item.modelId));
		// CLEAR_TOP reuses an AssessmentActivity already in the task by removing the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		adapter.activity.startActivity(intent);
		adapter.activity.finish();
	}
}
