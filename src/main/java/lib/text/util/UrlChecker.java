package lib.text.util;

import android.text.TextUtils;

/**
 * 地址字符串检查
 */
public class UrlChecker {

	/** null或空字符串 */
	public static boolean isUrlEmpty(String url) {
		return TextUtils.isEmpty(url);
	}
}
