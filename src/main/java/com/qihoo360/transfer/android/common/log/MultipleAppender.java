package com.qihoo360.transfer.android.common.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every entry to each added appender in the order they were added.
 */
public class MultipleAppender implements Appender {

	private final List<Appender> appenders = new ArrayList<Appender>();

	public synchronized void addAppender(Appender appender) {
		if (appender != null) {
			appenders.add(appender);
		}
	}

	@Override
	public synchronized void append(int level, String tag, String msg, Throwable tr) {
		for (Appender appender : appenders) {
			appender.append(level, tag, msg, tr);
		}
	}
}
