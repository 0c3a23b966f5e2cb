package com.qihoo360.transfer.business.recycle.util;

/**
 * Readable device name from the manufacturer and model strings.
 */
public class DeviceNameUtil {

	/**
	 * "Maker" and "X 6" give "Maker X 6"; a model that already starts with the manufacturer
	 * is returned alone. The first letter is upper-cased.
	 */
	public static String getDeviceName(String manufacturer, String model) {
		if (model == null) {
			model = "";
		}
		if (manufacturer == null || manufacturer.length() == 0
				|| model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		if (s.length() == 0) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
