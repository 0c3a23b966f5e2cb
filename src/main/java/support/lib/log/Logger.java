package support.lib.log;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * 调试日志，写入应用的日志
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
