package com.qihoo360.mobilesafe.businesscard.calllog.model;

import com.qihoo360.mobilesafe.businesscard.util.BlockText;
import android.database.Cursor;
import android.provider.CallLog;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

/**
 * One call of the call log. toText writes it as a block of "KEY:value" lines between
 * BEGIN:CALLLOG and END:CALLLOG, each line ending in CRLF; fromText reads such a block back.
 */
public class CallLogEntry implements SelectableItem {
	public String number;
	public String name;
	public int type;
	public long date;
	public long duration;
	public int isNew;
	private boolean checked = true;

	/**
	 * The cursor must sit on a row of CallLog.Calls; missing columns keep their defaults.
	 */
	public static CallLogEntry fromCursor(Cursor cur) {
		CallLogEntry entry = new CallLogEntry();
		int index = cur.getColumnIndex(CallLog.Calls.NUMBER);
		if (index >= 0) {
			entry.number = cur.getString(index);
		}
		index = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
		if (index >= 0) {
			entry.name = cur.getString(index);
		}
		index = cur.getColumnIndex(CallLog.Calls.TYPE);
		if (index >= 0) {
			entry.type = cur.getInt(index);
		}
		index = cur.getColumnIndex(CallLog.Calls.DATE);
		if (index >= 0) {
			entry.date = cur.getLong(index);
		}
		index = cur.getColumnIndex(CallLog.Calls.DURATION);
		if (index >= 0) {
			entry.duration = cur.getLong(index);
		}
		index = cur.getColumnIndex(CallLog.Calls.NEW);
		if (index >= 0) {
			entry.isNew = cur.getInt(index);
		}
		return entry;
	}

	public String toText() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:CALLLOG\r\n");
		sb.append("NUMBER:").append(BlockText.escape(number)).append("\r\n");
		sb.append("NAME:").append(BlockText.escape(name)).append("\r\n");
		sb.append("TYPE:").append(type).append("\r\n");
		sb.append("DATE:").append(date).append("\r\n");
		sb.append("DURATION:").append(duration).append("\r\n");
		sb.append("NEW:").append(isNew).append("\r\n");
		sb.append("END:CALLLOG\r\n");
		return sb.toString();
	}

	/**
	 * Sets the member a "KEY:value" line of a block names; unknown keys are skipped.
	 */
	public void setField(String key, String value) {
		try {
			if ("NUMBER".equals(key)) {
				number = BlockText.unescape(value);
			} else if ("NAME".equals(key)) {
				name = BlockText.unescape(value);
			} else if ("TYPE".equals(key)) {
				type = Integer.parseInt(value.trim());
			} else if ("DATE".equals(key)) {
				date = Long.parseLong(value.trim());
			} else if ("DURATION".equals(key)) {
				duration = Long.parseLong(value.trim());
			} else if ("NEW".equals(key)) {
				isNew = Integer.parseInt(value.trim());
			}
		} catch (NumberFormatException e) {
			// A bad number keeps the default.
		}
	}
	@Override
	public void setChecked(boolean b) {
		checked = b;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * A call log entry has no file of its own.
	 */
	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPath() {
		return null;
	}
}
