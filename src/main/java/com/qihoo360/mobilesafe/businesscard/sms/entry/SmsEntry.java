package com.qihoo360.mobilesafe.businesscard.sms.entry;

import com.qihoo360.mobilesafe.businesscard.util.BlockText;
import android.database.Cursor;
import android.provider.Telephony;

/**
 * One text message of content://sms. toText writes it as a block of "KEY:value" lines between
 * BEGIN:SMS and END:SMS, each line ending in CRLF; setField reads such lines back.
 */
public class SmsEntry {
	public String address;
	public String body;
	/** Telephony.Sms.MESSAGE_TYPE_INBOX, _SENT, _DRAFT (3) ... */
	public int type;
	public long date;
	public int read;
	public int status = -1;

	/**
	 * The cursor must sit on a row of content://sms; missing columns keep their defaults.
	 */
	public static SmsEntry fromCursor(Cursor cur) {
		SmsEntry sms = new SmsEntry();
		int index = cur.getColumnIndex(Telephony.Sms.ADDRESS);
		if (index >= 0) {
			sms.address = cur.getString(index);
		}
		index = cur.getColumnIndex(Telephony.Sms.BODY);
		if (index >= 0) {
			sms.body = cur.getString(index);
		}
		index = cur.getColumnIndex(Telephony.Sms.TYPE);
		if (index >= 0) {
			sms.type = cur.getInt(index);
		}
		index = cur.getColumnIndex(Telephony.Sms.DATE);
		if (index >= 0) {
			sms.date = cur.getLong(index);
		}
		index = cur.getColumnIndex(Telephony.Sms.READ);
		if (index >= 0) {
			sms.read = cur.getInt(index);
		}
		index = cur.getColumnIndex(Telephony.Sms.STATUS);
		if (index >= 0) {
			sms.status = cur.getInt(index);
		}
		return sms;
	}

	/**
	 * What tells two messages apart: address, time, type and text.
	 */
	public String getKey() {
		return (address != null ? address : "") + "|" + date + "|" + type + "|" + (body != null ? body : "");
	}

	public String toText() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:SMS\r\n");
		sb.append("ADDRESS:").append(BlockText.escape(address)).append("\r\n");
		sb.append("TYPE:").append(type).append("\r\n");
		sb.append("DATE:").append(date).append("\r\n");
		sb.append("READ:").append(read).append("\r\n");
		sb.append("STATUS:").append(status).append("\r\n");
		sb.append("BODY:").append(BlockText.escape(body)).append("\r\n");
		sb.append("END:SMS\r\n");
		return sb.toString();
	}

	/**
	 * Sets the member a "KEY:value" line names; unknown keys and bad numbers are skipped.
	 */
	public void setField(String key, String value) {
		try {
			if ("ADDRESS".equals(key)) {
				address = BlockText.unescape(value);
			} else if ("BODY".equals(key)) {
				body = BlockText.unescape(value);
			} else if ("TYPE".equals(key)) {
				type = Integer.parseInt(value.trim());
			} else if ("DATE".equals(key)) {
				date = Long.parseLong(value.trim());
			} else if ("READ".equals(key)) {
				read = Integer.parseInt(value.trim());
			} else if ("STATUS".equals(key)) {
				status = Integer.parseInt(value.trim());
			}
		} catch (NumberFormatException e) {
			// A bad number keeps the default.
		}
	}
}
