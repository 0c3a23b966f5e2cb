package com.qihoo360.transfer.android.common.log;

/**
 * The app's log front. Entries at or above the level given to initLog go to the appender set
 * there; before initLog runs they go to logcat only.
 */
public class Log {

	private static Appender appender = new AndroidLogAppender("PhoneTransferLog");
	private static int level = android.util.Log.VERBOSE;

	public static synchronized void initLog(Appender logAppender, int logLevel) {
		appender = logAppender;
		level = logLevel;
	}

	private static void write(int priority, String tag, String msg, Throwable tr) {
		Appender target;
		synchronized (Log.class) {
			if (priority < level) {
				return;
			}
			target = appender;
		}
		target.append(priority, tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		write(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		write(android.util.Log.INFO, tag, msg, null);
	}

	public static void info(String tag, String msg) {
		write(android.util.Log.INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		write(android.util.Log.WARN, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		write(android.util.Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		write(android.util.Log.ERROR, tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		write(android.util.Log.ERROR, tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable tr) {
		write(android.util.Log.ERROR, tag, msg, tr);
	}
}
