package com.qihoo360.mobilesafe.businesscard.vcard;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;

/**
 * Passes the contacts VcardParser reads on to a VcardCallback until it is closed.
 */
public class VcardImporter {
	/** The vCard type flags the import was asked for (version and name order). */
	private final int vcardType;
	private VcardCallback callback;
	private volatile boolean closed;

	public VcardImporter(int vcardType) {
		this.vcardType = vcardType;
	}

	public int getVcardType() {
		return vcardType;
	}

	public void setCallback(VcardCallback callback) {
		this.callback = callback;
	}

	/**
	 * No more contacts are passed on after this.
	 */
	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	void onEntry(VcardEntry entry) {
		if (!closed && callback != null) {
			callback.onEntry(entry);
		}
	}

	/**
	 * The parse ended: the callback saves what is still pending.
	 */
	void finish() {
		if (callback != null) {
			callback.onComplete();
		}
	}
}
