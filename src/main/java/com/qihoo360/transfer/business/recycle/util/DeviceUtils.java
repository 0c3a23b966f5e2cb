package com.qihoo360.transfer.business.recycle.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts sent to the valuation server.
 */
public class DeviceUtils {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * The name shown to the user: manufacturer and model.
	 */
	public static String getModelAlias() {
		return DeviceNameUtil.getDeviceName(Build.MANUFACTURER, Build.MODEL);
	}

	/**
	 * Android release, SDK level and build display id, e.g. "9;28;PKQ1.180904.001".
	 */
	public static String getFirmwareInfo(Context context) {
		return Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT + ";" + Build.DISPLAY;
	}

	/**
	 * The processor name from /proc/cpuinfo ("Hardware", else "model name" or "Processor"), with
	 * the core count; the ABI when the file can't be read.
	 */
	public static String getCpuInfo() {
		String name = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			String fallback = null;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if ("Hardware".equals(key)) {
					name = value;
					break;
				}
				if (fallback == null && ("model name".equals(key) || "Processor".equals(key))) {
					fallback = value;
				}
			}
			if (name == null) {
				name = fallback;
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		if (name == null || name.length() == 0) {
			name = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		}
		return name + ";" + Runtime.getRuntime().availableProcessors();
	}
}
