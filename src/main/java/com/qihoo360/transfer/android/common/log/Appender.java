package com.qihoo360.transfer.android.common.log;

/**
 * One log destination. Levels are android.util.Log's priorities (VERBOSE 2 .. ERROR 6).
 */
public interface Appender {

	void append(int level, String tag, String msg, Throwable tr);
}
