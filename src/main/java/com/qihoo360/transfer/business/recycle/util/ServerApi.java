package com.qihoo360.transfer.business.recycle.util;

import android.content.Context;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the valuation server. Each call gives the answer's text, or null when there is no
 * network or the request fails.
 */
public class ServerApi {

	/**
	 * Token sent with a posted body: the MD5 hex of the body.
	 */
	public static String buildSignature(byte[] data) {
		return DigestUtils.md5Hex(data == null ? new byte[0] : data);
	}

	public static String postString(Context context, String url, Map<String, String> headers, byte[] body) {
		if (url == null || url.length() == 0 || !NetworkUtil.isNetworkAvailable(context)) {
			return null;
		}
		HttpRequester requester = new HttpRequester(HttpRequester.createHandler());
		return (String) requester.post("application/x-www-form-urlencoded; charset=UTF-8", url, headers,
				null, null, body);
	}

	/**
	 * GET with the parameters in the query string.
	 */
	public static String fetchString(Context context, String url, Map<String, String> params) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			sb.append(url.indexOf('?') < 0 ? '?' : '&');
			boolean first = true;
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (!first) {
					sb.append('&');
				}
				first = false;
				sb.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
			}
		}
		HttpRequester requester = new HttpRequester(HttpRequester.createHandler());
		return (String) requester.get(sb.toString(), null);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
