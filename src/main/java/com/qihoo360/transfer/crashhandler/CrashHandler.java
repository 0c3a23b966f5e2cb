package com.qihoo360.transfer.crashhandler;

import android.content.Context;
import android.os.Build;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide handler for uncaught exceptions. It writes the stack trace with the device and
 * version details to crash-<time>.txt under the app's files dir (PhoneTransfer/Crash) and to the
 * log, then hands the exception on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private final Context context;
	private File crashDir;
	private Thread.UncaughtExceptionHandler previousHandler;

	private CrashHandler(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	/**
	 * Prepares the folder the crash reports go to.
	 */
	public void init() {
		crashDir = new File(context.getFilesDir(), "PhoneTransfer" + File.separator + "Crash");
		if (!crashDir.exists()) {
			crashDir.mkdirs();
		}
	}

	/**
	 * Installs this handler as the default one; a second call keeps the first previous handler.
	 */
	public void register() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveReport(thread, ex);
		} catch (Throwable t) {
			// the report is best effort; the crash itself goes on below
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	private void saveReport(Thread thread, Throwable ex) throws Exception {
		StringWriter trace = new StringWriter();
		PrintWriter pw = new PrintWriter(trace);
		ex.printStackTrace(pw);
		pw.flush();

		StringBuilder report = new StringBuilder();
		report.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
		report.append("thread=").append(thread.getName()).append('\n');
		report.append("model=").append(Build.MODEL).append('\n');
		report.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		try {
			android.content.pm.PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			report.append("version=").append(pi.versionName).append(" (").append(pi.versionCode).append(")\n");
		} catch (Exception e) {
		}
		report.append(trace.toString());

		Log.e("CrashHandler", report.toString());

		if (crashDir == null) {
			init();
		}
		File file = new File(crashDir, "crash-" + System.currentTimeMillis() + ".txt");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(report.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
