package com.qihoo360.transfer.android.common.log;

/**
 * Writes entries to logcat through android.util.Log. The caller's tag is kept; the appender's own
 * tag is used only when an entry has none.
 */
public class AndroidLogAppender implements Appender {

	private final String defaultTag;
	private int logLevel = 0;

	public AndroidLogAppender(String tag) {
		this.defaultTag = tag;
	}

	/**
	 * Entries below this level are dropped; 0 lets everything through.
	 */
	public void setLogLevel(int level) {
		this.logLevel = level;
	}

	@Override
	public void append(int level, String tag, String msg, Throwable tr) {
		if (level < logLevel) {
			return;
		}
		String t = (tag == null || tag.length() == 0) ? defaultTag : tag;
		String m = msg == null ? "null" : msg;
		if (tr != null) {
			m = m + '\n' + android.util.Log.getStackTraceString(tr);
		}
		android.util.Log.println(level, t, m);
	}
}
