package com.qihoo360.mobilesafe.businesscard.sms;

import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;

/**
 * Receives the phone's messages as SmsManager.export reads them: the total first, then each
 * message, then onComplete.
 */
public interface SmsExportListener {
	void onTotal(int totalCount);

	void onItem(SmsEntry record, int current, int totalCount);

	void onComplete();
}
