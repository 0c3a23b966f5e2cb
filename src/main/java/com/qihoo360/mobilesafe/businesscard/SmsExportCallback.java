/*
 * Feeds SMS records from SmsManager.export into an SmsImporter, counting each one in LoadProgress
 * and folding each add result into the owner's exportOk flag.
 */
package com.qihoo360.mobilesafe.businesscard;

import com.qihoo360.mobilesafe.businesscard.sms.SmsExportListener;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.LoadProgress;

class SmsExportCallback implements SmsExportListener {

	final BusinessCardData data;

	final SmsImporter progress;

	SmsExportCallback(BusinessCardData data,final SmsImporter progress) {
		this.data = data;
		this.progress = progress;
	}

	@Override
	public void onTotal(final int totalCount) {
		progress.setTotal(totalCount);
	}

	@Override
	public void onItem(
			final com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry record,
			final int current, final int totalCount) {
		// add runs first, so every record is stored even after a failure. Once any add returns
		// false the flag stays false: results true, false, true give false.
		data.exportOk = progress.add(record) && data.exportOk;
		LoadProgress.incrementCount(FileCategory.Sms);
	}

	@Override
	public void onComplete() {
		// Do nothing
	}

}
