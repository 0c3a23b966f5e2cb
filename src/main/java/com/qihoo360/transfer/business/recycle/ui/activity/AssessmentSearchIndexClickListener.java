/*
 * Click handler bound to one vendor button in the browse list. It keeps its ModelEntry and passes
 * it, with the adapter's activity, to openModelNumberOf.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.view.View;

import com.qihoo360.transfer.business.recycle.model.ModelEntry;

class AssessmentSearchIndexClickListener implements android.view.View.OnClickListener {
	final AssessmentSearchIndexAdapter adapter;
	final ModelEntry item;
	
	AssessmentSearchIndexClickListener(AssessmentSearchIndexAdapter adapter, ModelEntry item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		AssessmentSearchActivity.openModelNumberOf(adapter.activity, item);
	}

}
