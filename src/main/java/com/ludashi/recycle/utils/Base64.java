package com.ludashi.recycle.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Base64 text for the valuation requests, and the DES-then-Base64 form their bodies are posted in.
 */
public class Base64 {

	/**
	 * Key shared with the valuation server for request bodies.
	 */
	private static final byte[] DES_KEY = {'r', 'e', 'c', 'y', 'c', 'l', 'e', '1'};

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * DES (ECB, PKCS5 padding) with the shared key, then Base64; the result is the ASCII bytes.
	 * Gives null if the cipher is unavailable.
	 */
	public static byte[] encodeByDES(byte[] data) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(DES_KEY)));
			return java.util.Base64.getEncoder().encode(cipher.doFinal(data));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] encodeByDES(String text) {
		try {
			return encodeByDES(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
