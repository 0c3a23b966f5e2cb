/*
 * Collects call log entries from CallLogManager.load into a list the caller owns, advancing the
 * Calllog progress count once per entry.
 */
package com.qihoo360.mobilesafe.businesscard;

import com.qihoo360.mobilesafe.businesscard.calllog.CallLogListener;
import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.LoadProgress;

import java.util.ArrayList;

class CallLogCollector implements CallLogListener {

	final BusinessCardData data;

	final ArrayList results;

	CallLogCollector(BusinessCardData data,final ArrayList results) {
		this.data = data;
		this.results = results;
	}

	/**
	 * current and totalCount are ignored, and entries are appended in callback order.
	 */
	@Override
	public void onEntry(
			final com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry callLog,
			final int current, final int totalCount) {
		this.results.add(callLog);
		LoadProgress.incrementCount(FileCategory.Calllog);
	}

	@Override
	public void onComplete() {
		// Do nothing
	}

}
