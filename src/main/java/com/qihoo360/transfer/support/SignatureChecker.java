/*
 * Reads an APK file's signing certificates through reflection on the platform's internal
 * PackageParser and compares their MD5 digests with a fixed value. readSignatures creates a
 * parser, parses the file using the method form for the current API level, collects certificates,
 * and reads the package's mSignatures field. checkSignature wraps that call and returns false on
 * any failure. md5, toHex and md5ToHex turn each signature's bytes into a lower-case hex string.
 */
package com.qihoo360.transfer.support;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureChecker {
	private static Object parsePackageFile(Context context, Class pkgClass,
			Object pkgObject, String filePath) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// From Lollipop on, the parse method takes a File and flags; earlier versions also take a
		// String and display metrics, given here as null and the context's metrics.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Method mth = pkgClass.getMethod("parsePackage", File.class, int.class);
			return mth.invoke(pkgObject, new File(filePath), 4);
		} else {
			Method mth = pkgClass.getMethod("parsePackage", 
					File.class, String.class, DisplayMetrics.class, int.class);
			return mth.invoke(pkgObject, new File(filePath), null,
					context.getResources().getDisplayMetrics(), 4);
		}
	}
	
	/**
	 * The constructor differs too: no arguments from Lollipop on, a single String before.
	 */
	private static Object newParser(Class pkgClass) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			return pkgClass.getConstructor().newInstance();
		else 
			return pkgClass.getConstructor(String.class).newInstance("");
	}
	
	public static String md5ToHex(byte[] bytes) {
		// Null input yields "" rather than null; otherwise the 16 digest bytes become 32 hex
		// characters.
		return bytes == null ? "" : SignatureChecker.toHex(SignatureChecker.md5(bytes));
	}
	
	public static boolean checkSignature(Context context, String apkPath) {
		try {
			Signature[] ss = SignatureChecker.readSignatures(context, apkPath);
			// A missing or empty signature array counts as no match.
			if (ss == null || ss.length <= 0) 
				return false;
			else {
				for (Signature s : ss) {
					// Returns true as soon as any certificate's digest equals the fixed string.
					// The comparison is exact and case-sensitive, which works because toHex
					// produces lower case.
					if (md5ToHex(s.toByteArray()).equals("6c86f41fd184f0cd198df3668ff8abc7"))
						return true;
				}
				
				return false;
			}
		} catch (Exception e) {
			//ignore
		}
		
		return false;
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		// Each byte becomes two characters, high nibble first, e.g. 0xA3 gives "a3". The masks
		// drop the sign bits that shifting a negative byte brings in.
		StringBuilder ret = new StringBuilder(2 * bytes.length);

		for (int i = 0; i < bytes.length; i++) {
			int b = 0x0F & (bytes[i] >> 4);
			ret.append("0123456789abcdef".charAt(b));
			b = 0x0F & bytes[i];
			ret.append("0123456789abcdef".charAt(b));
		}

		return ret.toString();
	}

	public static Signature[] readSignatures(Context context, String filePath)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchFieldException,
			NoSuchMethodException, InvocationTargetException {
		Class pkgClass = Class.forName("android.content.pm.PackageParser");
		Object pkgObject = newParser(pkgClass);
		Object mPackage = parsePackageFile(context, pkgClass, pkgObject, filePath);
		Method method = pkgClass.getMethod("collectCertificates",
				Class.forName("android.content.pm.PackageParser$Package"), int.class);
		method.invoke(pkgObject, mPackage, 0x00000040);
		Field field = mPackage.getClass().getField("mSignatures");
		Signature[] ss = (Signature[]) field.get(mPackage);

		// Prints the certificate count and the first certificate's digest to standard output
		// before returning the array.
		System.out.println("size:" + ss.length);
		
		Signature dd = ss.length > 0 ? ss[0] : null;
		String sign = dd != null ? md5ToHex(dd.toByteArray()) : null;
		
		System.out.println("sign:" + sign);

		return ss;
	}
	
	public static byte[] md5(byte[] input) {
        // Stays null when MD5 is unavailable; md5ToHex then passes null to toHex, which returns
        // null.
        byte[] retval = null;
        MessageDigest mGenerator;
        
        try {
            mGenerator = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            mGenerator = null;
        }

        if (mGenerator != null) {
            mGenerator.update(input);
            retval = mGenerator.digest();
        }

        return retval;
    }
}
