package com.qihoo360.transfer.android.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends entries to <dir>/<name>.log. When the file reaches the size cap it is rolled over: on
 * external storage the full file is kept as <name>.log.bak (replacing an older one); in the app's
 * files dir (log content type internal) the full file is simply deleted to save space.
 */
public class FileAppender implements Appender {

	private static final char[] LEVELS = {'?', '?', 'V', 'D', 'I', 'W', 'E', 'A'};

	private final File logFile;
	private long maxFileSize = 5242880L;
	private boolean internal = false;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public FileAppender(String dir, String name) {
		this.logFile = new File(dir, name + ".log");
	}

	/**
	 * true when the log lives in the app's own files dir.
	 */
	public void setLogContentType(boolean internal) {
		this.internal = internal;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	@Override
	public synchronized void append(int level, String tag, String msg, Throwable tr) {
		StringBuilder line = new StringBuilder();
		line.append(timeFormat.format(new Date())).append(' ');
		line.append(level >= 0 && level < LEVELS.length ? LEVELS[level] : '?').append('/');
		line.append(tag).append('(').append(android.os.Process.myPid()).append("): ");
		line.append(msg).append('\n');
		if (tr != null) {
			line.append(android.util.Log.getStackTraceString(tr)).append('\n');
		}
		Writer writer = null;
		try {
			File dir = logFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (logFile.length() >= maxFileSize) {
				rollOver();
			}
			writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
			writer.write(line.toString());
		} catch (IOException e) {
			// logging must never break the caller
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void rollOver() {
		if (internal) {
			logFile.delete();
		} else {
			File backup = new File(logFile.getPath() + ".bak");
			backup.delete();
			if (!logFile.renameTo(backup)) {
				logFile.delete();
			}
		}
	}
}
