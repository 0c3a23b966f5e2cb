package com.qihoo360.mobilesafe.businesscard.vcard;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCard 2.1 and 3.0 text into VcardEntry objects and hands each to a VcardImporter. It
 * understands folded lines, QUOTED-PRINTABLE values with soft line breaks, BASE64 (or B) photos
 * and CHARSET parameters.
 */
public class VcardParser {

	private volatile boolean stopped;

	/**
	 * Stops a running parse after the line at hand.
	 */
	public void flush() {
		stopped = true;
	}

	/**
	 * Parses every card of the stream. The first skip cards were imported by an earlier run and are
	 * passed over. charset is the text's charset (UTF-8 when null). The importer's callback learns
	 * the end through onComplete.
	 */
	public void parse(InputStream in, String charset, VcardImporter importer, int skip) throws IOException {
		stopped = false;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset != null ? charset : "UTF-8"), 8 * 1024);
		List<String> lines = null;
		int cardIndex = 0;
		String line = reader.readLine();
		while (line != null && !stopped && !importer.isClosed()) {
			// Unfolds one logical line: a QUOTED-PRINTABLE line ending in '=' continues on the next
			// line (soft break); a line starting with a space or tab continues the one before.
			StringBuilder logical = new StringBuilder(line);
			boolean qp = line.toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
			String next = reader.readLine();
			while (true) {
				if (qp && next != null && logical.length() > 0 && logical.charAt(logical.length() - 1) == '=') {
					logical.setLength(logical.length() - 1);
					logical.append(next);
				} else if (next != null && (next.startsWith(" ") || next.startsWith("\t"))) {
					logical.append(next.substring(1));
				} else {
					break;
				}
				next = reader.readLine();
			}
			String text = logical.toString().trim();
			String upper = text.toUpperCase(Locale.US);
			if (upper.equals("BEGIN:VCARD")) {
				lines = new ArrayList<String>();
			} else if (upper.equals("END:VCARD")) {
				if (lines != null) {
					if (cardIndex >= skip) {
						importer.onEntry(build(lines));
					}
					cardIndex++;
				}
				lines = null;
			} else if (lines != null && text.length() > 0) {
				lines.add(text);
			}
			line = next;
		}
		importer.finish();
	}

	/**
	 * Builds a contact from the content lines of one card.
	 */
	static VcardEntry build(List<String> lines) {
		VcardEntry entry = new VcardEntry();
		for (String line : lines) {
			int colon = indexOfUnquoted(line, ':');
			if (colon <= 0) {
				continue;
			}
			String[] head = line.substring(0, colon).split(";");
			String name = head[0].toUpperCase(Locale.US);
			int dot = name.indexOf('.');
			if (dot >= 0) {
				// Grouped property such as "item1.EMAIL".
				name = name.substring(dot + 1);
			}
			List<String> types = new ArrayList<String>();
			String encoding = null;
			String charset = "UTF-8";
			for (int i = 1; i < head.length; i++) {
				String param = head[i];
				int eq = param.indexOf('=');
				String key = eq >= 0 ? param.substring(0, eq).toUpperCase(Locale.US) : "TYPE";
				String value = eq >= 0 ? param.substring(eq + 1) : param;
				if (key.equals("ENCODING")) {
					encoding = value.toUpperCase(Locale.US);
				} else if (key.equals("CHARSET")) {
					charset = value;
				} else if (key.equals("TYPE")) {
					for (String t : value.split(",")) {
						types.add(t.toUpperCase(Locale.US));
					}
				} else if (value.equalsIgnoreCase("QUOTED-PRINTABLE") || value.equalsIgnoreCase("BASE64")) {
					encoding = value.toUpperCase(Locale.US);
				}
			}
			String raw = line.substring(colon + 1);
			if (name.equals("PHOTO")) {
				if ("BASE64".equals(encoding) || "B".equals(encoding)) {
					entry.photo = Base64.decodeBase64(raw.replace(" ", "").getBytes());
				}
				continue;
			}
			String value = "QUOTED-PRINTABLE".equals(encoding) ? decodeQuotedPrintable(raw, charset) : raw;
			if (name.equals("N")) {
				List<String> parts = splitValue(value, ';');
				entry.familyName = part(parts, 0);
				entry.givenName = part(parts, 1);
				entry.middleName = part(parts, 2);
				entry.prefix = part(parts, 3);
				entry.suffix = part(parts, 4);
			} else if (name.equals("FN")) {
				entry.displayName = unescape(value);
			} else if (name.equals("NICKNAME")) {
				entry.nicknames.add(unescape(value));
			} else if (name.equals("TEL")) {
				if (!TextUtils.isEmpty(value)) {
					entry.phones.add(new VcardEntry.Typed(VcardEntry.parsePhoneType(types), unescape(value)));
				}
			} else if (name.equals("EMAIL")) {
				if (!TextUtils.isEmpty(value)) {
					entry.emails.add(new VcardEntry.Typed(VcardEntry.parseEmailType(types), unescape(value)));
				}
			} else if (name.equals("ADR")) {
				StringBuilder sb = new StringBuilder();
				for (String p : splitValue(value, ';')) {
					if (!TextUtils.isEmpty(p)) {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(p);
					}
				}
				if (sb.length() > 0) {
					entry.addresses.add(new VcardEntry.Typed(VcardEntry.parseAddressType(types), sb.toString()));
				}
			} else if (name.equals("ORG")) {
				List<String> parts = splitValue(value, ';');
				entry.organization = TextUtils.join(" ", parts).trim();
			} else if (name.equals("TITLE")) {
				entry.title = unescape(value);
			} else if (name.equals("NOTE")) {
				entry.notes.add(unescape(value));
			} else if (name.equals("URL")) {
				entry.websites.add(unescape(value));
			} else if (name.equals("CATEGORIES")) {
				for (String group : splitValue(value, ',')) {
					if (!TextUtils.isEmpty(group)) {
						entry.groups.add(group);
					}
				}
			} else if (name.equals("X-ANDROID-CUSTOM")) {
				List<String> parts = splitValue(value, ';');
				if (parts.size() > 1 && ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(parts.get(0))) {
					entry.nicknames.add(parts.get(1));
				}
			}
		}
		return entry;
	}

	private static String part(List<String> parts, int i) {
		return i < parts.size() && parts.get(i).length() > 0 ? parts.get(i) : null;
	}

	private static int indexOfUnquoted(String line, char c) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (ch == '"') {
				quoted = !quoted;
			} else if (ch == c && !quoted) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Splits at separators that are not escaped by a backslash, and unescapes the parts.
	 */
	private static List<String> splitValue(String value, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				sb.append(c).append(value.charAt(++i));
			} else if (c == separator) {
				parts.add(unescape(sb.toString()));
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		parts.add(unescape(sb.toString()));
		return parts;
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				sb.append(n == 'n' || n == 'N' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String decodeQuotedPrintable(String value, String charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
				bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write((byte) c);
			}
		}
		try {
			return new String(bytes.toByteArray(), charset);
		} catch (UnsupportedEncodingException e) {
			return new String(bytes.toByteArray());
		}
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
	}
}
