package com.qihoo360.mobilesafe.businesscard.calllog;

import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;

/**
 * Receives the calls one by one as they are read (from the phone or from a received file), then
 * onComplete once.
 */
public interface CallLogListener {
	void onEntry(CallLogEntry entry, int current, int total);

	void onComplete();
}
