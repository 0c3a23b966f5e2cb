package com.qihoo360.mobilesafe.businesscard.sms;

import android.content.Context;

import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The SMS archive: a zip holding "sms.txt" (the messages as SmsEntry.toText blocks, UTF-8) and
 * "info.txt" (count and whether the export read every message). On the old phone messages are
 * added and packed; on the new phone importSms reads an archive back.
 */
public class SmsImporter {
	private static final String MESSAGES = "sms.txt";
	private static final String INFO = "info.txt";

	private final Context context;
	private final StringBuilder buffer = new StringBuilder();
	private int count;
	private int total;
	private volatile boolean stopped;

	public SmsImporter(Context context) {
		this.context = context;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Adds a message to the archive; false for no message.
	 */
	public boolean add(SmsEntry record) {
		if (record == null) {
			return false;
		}
		buffer.append(record.toText());
		count++;
		return true;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The zipped archive; null when it cannot be written.
	 */
	public byte[] pack(boolean complete) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		try {
			zip.putNextEntry(new ZipEntry(MESSAGES));
			zip.write(buffer.toString().getBytes("UTF-8"));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry(INFO));
			zip.write(("count=" + count + "\r\ntotal=" + total + "\r\ncomplete=" + complete + "\r\n").getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stops a running importSms after the message at hand.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Reads the archive and hands its messages to the listener. The first skip messages were
	 * restored by an earlier run: they are reported once through onCount and not handed on. The
	 * others go to onItem with their index among them and their number. Returns how many
	 * messages were handed to onItem.
	 */
	public int importSms(byte[] archive, int skip, SmsListener listener) throws IOException {
		stopped = false;
		List<SmsEntry> messages = read(archive);
		int start = Math.max(0, Math.min(skip, messages.size()));
		if (start > 0) {
			listener.onCount(null, start, messages.size());
		}
		int remaining = messages.size() - start;
		int handled = 0;
		for (int i = start; i < messages.size() && !stopped; i++) {
			listener.onItem(messages.get(i), i - start, remaining);
			handled++;
		}
		return handled;
	}

	private static List<SmsEntry> read(byte[] archive) throws IOException {
		List<SmsEntry> messages = new ArrayList<SmsEntry>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (!MESSAGES.equals(entry.getName())) {
					continue;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
				SmsEntry current = null;
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.equals("BEGIN:SMS")) {
						current = new SmsEntry();
					} else if (line.equals("END:SMS")) {
						if (current != null) {
							messages.add(current);
						}
						current = null;
					} else if (current != null) {
						int colon = line.indexOf(':');
						if (colon > 0) {
							current.setField(line.substring(0, colon), line.substring(colon + 1));
						}
					}
				}
				break;
			}
		} finally {
			zip.close();
		}
		return messages;
	}
}
