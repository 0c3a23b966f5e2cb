package com.qihoo360.mobilesafe.businesscard.vcard;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;

import java.util.ArrayList;

/**
 * Receives the contacts of a received vCard file: those with data are queued in the VcardManager
 * for saving, those without are kept in the skipped list.
 */
public class VcardCallback {
	protected final VcardManager manager;
	protected final ContentResolver resolver;
	protected final ArrayList skipped;

	public VcardCallback(VcardManager manager, ContentResolver resolver, ArrayList skipped) {
		this.manager = manager;
		this.resolver = resolver;
		this.skipped = skipped;
	}

	/**
	 * Starts a new import: nothing is queued or skipped yet.
	 */
	public void start() {
		manager.getCards().clear();
		skipped.clear();
	}

	/**
	 * Queues the contact and returns how many pieces of data it holds; 0 when it holds none (it is
	 * then skipped).
	 */
	public int onEntry(VcardEntry entry) {
		int count = entry == null ? 0 : entry.countData();
		if (count > 0) {
			manager.getCards().add(entry);
		} else {
			skipped.add(entry);
		}
		return count;
	}

	/**
	 * Saves the contacts still queued.
	 */
	public void onComplete() {
		if (manager.getCards().size() > 0) {
			manager.save(resolver);
		}
	}
}
