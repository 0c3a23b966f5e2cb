/*
 * Builds the request address for the verifyPhone action, with a token computed by
 * ServerApi.buildSignature from the encrypted phone bytes.
 */
package com.qihoo360.transfer.business.recycle.util;

import com.qihoo360.cloneit.TransferApplication;

public class PhoneVerifyUrl extends ApiUrls {

	public static String buildVerifyPhoneUrl(byte[]phoneEncrypt) {
		if (TransferApplication.initialized) {
			return "";
		}

		final String apiName = "verifyPhone";
		return "http://api.example/rank_v3/index.php?action=" + apiName + "&token=" + ServerApi.buildSignature(phoneEncrypt);
	}
	
}
