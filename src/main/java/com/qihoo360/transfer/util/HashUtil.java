package com.qihoo360.transfer.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as lower-case hex text, used for device ids and cache keys.
 */
public class HashUtil {

    /**
     * Returns "" for a null text.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }

    public static String toHashString(String text) {
        return hash(text);
    }
}
