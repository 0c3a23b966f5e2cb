/*
 * Passes the string to NetworkUtils.resolve, one call at a time across the class.
 */
package com.qihoo360.mobilesafe.crypto;

import com.qihoo360.transfer.recovery.NetworkUtils;

public class StringDecryptor {

	public synchronized static String decrypt(String str) {
		return NetworkUtils.resolve(str);
	}
}
