package com.qihoo360.mobilesafe.businesscard.sms;

import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;

/**
 * Receives the messages of a received archive as SmsImporter.importSms reads them. onCount reports
 * messages that were passed over because an earlier run already restored them.
 */
public interface SmsListener {
	boolean onItem(SmsEntry sms, int current, int total);

	boolean onCount(SmsEntry sms, int count, int total);
}
