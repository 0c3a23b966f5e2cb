/*
 * Process-wide static settings: a debug flag with getter and setter, and a charset name.
 */
package com.qihoo360.transfer.config;

public class Config {

	public static boolean debugMode = false;
	
	public static String charset = "utf-8";

	public static void setDebugMode(boolean debugMode) {
		Config.debugMode = debugMode;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

}
