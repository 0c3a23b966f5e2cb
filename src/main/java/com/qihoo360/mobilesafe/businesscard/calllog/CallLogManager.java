package com.qihoo360.mobilesafe.businesscard.calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's call log, reads the call log file the old phone sent (CallLogEntry.toText
 * blocks) and writes calls into the call log.
 */
public class CallLogManager {

	private static CallLogManager instance;

	/** The calls this manager wrote into the call log since the last import began. */
	private final ArrayList<CallLogEntry> calls = new ArrayList<CallLogEntry>();

	public static synchronized CallLogManager getInstance() {
		if (instance == null) {
			instance = new CallLogManager();
		}
		return instance;
	}

	public int getCount(ContentResolver cr) {
		Cursor cur = null;
		try {
			cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, null, null, null);
			return cur == null ? 0 : cur.getCount();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Hands every call of the phone, newest first, to the listener, then calls onComplete.
	 */
	public void load(ContentResolver cr, CallLogListener listener) {
		Cursor cur = null;
		try {
			cur = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cur != null) {
				int total = cur.getCount();
				int current = 0;
				while (cur.moveToNext()) {
					listener.onEntry(CallLogEntry.fromCursor(cur), current++, total);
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
	 * Reads the blocks of a call log file (UTF-8) and hands each call to the listener, then calls
	 * onComplete. The total passed is -1, as the count is not known while reading.
	 */
	public void importCalls(InputStream in, CallLogListener listener) throws IOException {
		synchronized (calls) {
			calls.clear();
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8 * 1024);
		CallLogEntry current = null;
		int count = 0;
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.equals("BEGIN:CALLLOG")) {
				current = new CallLogEntry();
			} else if (line.equals("END:CALLLOG")) {
				if (current != null) {
					listener.onEntry(current, count++, -1);
				}
				current = null;
			} else if (current != null) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					current.setField(line.substring(0, colon), line.substring(colon + 1));
				}
			}
		}
		listener.onComplete();
	}

	/**
	 * Writes the call unless the call log already holds a call of the same number at the same
	 * time. Returns 1 when it was written, 0 otherwise.
	 */
	public int insert(ContentResolver cr, CallLogEntry entry) {
		String number = entry.number != null ? entry.number : "";
		Cursor cur = null;
		try {
			cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID },
					CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.DATE + " = ?",
					new String[] { number, String.valueOf(entry.date) }, null);
			if (cur != null && cur.getCount() > 0) {
				return 0;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, entry.name);
		values.put(CallLog.Calls.TYPE, entry.type);
		values.put(CallLog.Calls.DATE, entry.date);
		values.put(CallLog.Calls.DURATION, entry.duration);
		values.put(CallLog.Calls.NEW, entry.isNew);
		if (cr.insert(CallLog.Calls.CONTENT_URI, values) == null) {
			return 0;
		}
		synchronized (calls) {
			calls.add(entry);
		}
		return 1;
	}

	public List<CallLogEntry> getCalls() {
		return calls;
	}

	/**
	 * A line for the log: how many calls were written and how many the call log now holds.
	 */
	public String describe(ContentResolver cr) {
		return "written=" + calls.size() + " total=" + getCount(cr);
	}
}
