package com.qihoo360.mobilesafe.businesscard.util;

/**
 * Escapes the values of the "KEY:value" lines in exported SMS and call log blocks, so a value
 * keeps its backslashes and line breaks on one line.
 */
public class BlockText {

	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
	}

	public static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : (n == 'r' ? '\r' : n));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
