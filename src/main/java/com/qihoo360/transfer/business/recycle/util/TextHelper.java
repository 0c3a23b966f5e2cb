package com.qihoo360.transfer.business.recycle.util;

import android.graphics.Color;
import android.icu.text.Transliterator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.transfer.business.recycle.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin forms of names (for the index letters and the model search) and the search matching.
 */
public class TextHelper {

	private static final int HIGHLIGHT_COLOR = Color.parseColor("#20b468");

	private static Transliterator transliterator;

	private static synchronized String latin(String text) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
		}
		return transliterator.transliterate(text);
	}

	/**
	 * Upper-case pinyin with no spaces; other characters stay as they are. "中文" gives "ZHONGWEN".
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				if (c != ' ') {
					sb.append(c);
				}
			} else {
				sb.append(latin(String.valueOf(c)).replace(" ", ""));
			}
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Lower-case, one letter per character: a Chinese character gives its pinyin initial, other
	 * characters stay. "华为mate" gives "hwmate".
	 */
	public static String toPinyinInitials(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(initialOf(text.charAt(i)));
		}
		return sb.toString().toLowerCase();
	}

	private static char initialOf(char c) {
		if (c < 0x80) {
			return c;
		}
		String py = latin(String.valueOf(c)).trim();
		return py.length() > 0 ? py.charAt(0) : c;
	}

	/**
	 * Copy of the item whose subItems hold the positions in aliasKey that match the keywords:
	 * first a run of the keywords in the alias (spaces and case ignored), then a run of the
	 * keywords' initials (keyFp) in the alias's initials, then the keywords' characters in order.
	 * No match leaves subItems empty.
	 */
	public static ModelItem computeMatch(ModelItem item, String keywords, String keyFp) {
		ModelItem result = new ModelItem(item);
		String alias = item.aliasKey == null ? "" : item.aliasKey;

		// the alias without spaces, lower-cased, and where each of its characters sits in aliasKey
		StringBuilder plain = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		List<Integer> index = new ArrayList<Integer>();
		for (int i = 0; i < alias.length(); i++) {
			char c = alias.charAt(i);
			if (c == ' ') {
				continue;
			}
			plain.append(Character.toLowerCase(c));
			initials.append(Character.toLowerCase(initialOf(c)));
			index.add(i);
		}

		int at = plain.indexOf(keywords);
		int len = keywords.length();
		if (at < 0 && keyFp != null && keyFp.length() > 0) {
			at = initials.indexOf(keyFp);
			len = keyFp.length();
		}
		if (at >= 0 && len > 0) {
			for (int i = at; i < at + len; i++) {
				result.subItems.add(index.get(i));
			}
			return result;
		}

		int from = 0;
		List<Integer> found = new ArrayList<Integer>();
		for (int k = 0; k < keywords.length(); k++) {
			int pos = plain.indexOf(String.valueOf(keywords.charAt(k)), from);
			if (pos < 0) {
				return result;
			}
			found.add(index.get(pos));
			from = pos + 1;
		}
		result.subItems.addAll(found);
		return result;
	}

	/**
	 * The text with the characters at the given positions coloured.
	 */
	public static SpannableStringBuilder highlightPositions(String text, List positions) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (Object p : positions) {
			int pos = ((Integer) p).intValue();
			if (pos >= 0 && pos < text.length()) {
				sb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), pos, pos + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}
}
