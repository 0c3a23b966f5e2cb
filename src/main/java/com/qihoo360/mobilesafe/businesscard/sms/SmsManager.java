package com.qihoo360.mobilesafe.businesscard.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads the phone's text messages from content://sms and writes received ones into it.
 */
public class SmsManager {

	private static final Uri SMS_URI = Uri.parse("content://sms");

	private static final String[] PROJECTION = new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
			Telephony.Sms.TYPE, Telephony.Sms.DATE, Telephony.Sms.READ, Telephony.Sms.STATUS };

	private static SmsManager instance;

	public static synchronized SmsManager getInstance() {
		if (instance == null) {
			instance = new SmsManager();
		}
		return instance;
	}

	public int getCount(ContentResolver cr) {
		Cursor cur = null;
		try {
			cur = cr.query(SMS_URI, new String[] { Telephony.Sms._ID }, null, null, null);
			return cur == null ? 0 : cur.getCount();
		} catch (Exception e) {
			Log.e("SmsManager", "getCount", e);
			return 0;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Hands every message, oldest first, to the listener: the total, each message, then
	 * onComplete.
	 */
	public void export(SmsExportListener listener, ContentResolver cr) {
		Cursor cur = null;
		try {
			cur = cr.query(SMS_URI, PROJECTION, null, null, Telephony.Sms.DATE + " ASC");
			int total = cur == null ? 0 : cur.getCount();
			listener.onTotal(total);
			if (cur != null) {
				int current = 0;
				while (cur.moveToNext()) {
					listener.onItem(SmsEntry.fromCursor(cur), current++, total);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		listener.onComplete();
	}

	/**
	 * The keys (SmsEntry.getKey) of the messages the phone holds.
	 */
	public LinkedHashSet getExistingSms(ContentResolver cr) {
		LinkedHashSet keys = new LinkedHashSet();
		Cursor cur = null;
		try {
			cur = cr.query(SMS_URI, PROJECTION, null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					keys.add(SmsEntry.fromCursor(cur).getKey());
				}
			}
		} catch (Exception e) {
			Log.e("SmsManager", "getExistingSms", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return keys;
	}

	/**
	 * Writes the message unless its key is in existing; a written key is added there. True when
	 * the provider took the message.
	 */
	public boolean importSms(Context context, SmsEntry sms, LinkedHashSet existing) {
		String key = sms.getKey();
		if (existing != null && existing.contains(key)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, sms.address);
		values.put(Telephony.Sms.BODY, sms.body);
		values.put(Telephony.Sms.TYPE, sms.type);
		values.put(Telephony.Sms.DATE, sms.date);
		values.put(Telephony.Sms.READ, sms.read);
		values.put(Telephony.Sms.STATUS, sms.status);
		Uri uri = context.getContentResolver().insert(SMS_URI, values);
		if (uri == null) {
			return false;
		}
		if (existing != null) {
			existing.add(key);
		}
		return true;
	}

	/**
	 * The messages of the list the provider really holds now (an app that is not the default SMS
	 * app may see its writes dropped).
	 */
	public List filterSms(Context context, List pending) {
		List found = new ArrayList();
		ContentResolver cr = context.getContentResolver();
		for (Object o : pending) {
			SmsEntry sms = (SmsEntry) o;
			Cursor cur = null;
			try {
				cur = cr.query(SMS_URI, new String[] { Telephony.Sms._ID },
						Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.DATE + " = ?",
						new String[] { sms.address != null ? sms.address : "", String.valueOf(sms.date) }, null);
				if (cur != null && cur.getCount() > 0) {
					found.add(sms);
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return found;
	}
}
