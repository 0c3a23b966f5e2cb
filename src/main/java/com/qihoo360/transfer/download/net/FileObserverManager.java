/*
 * Process-wide FileObserver on DownloadControl's download directory. It reports only DELETE
 * events, to one static FileEventListener that DownloadManager sets before calling startWatching.
 */
package com.qihoo360.transfer.download.net;

import android.os.FileObserver;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

import org.zendezo.core.DownloadControl;

public class FileObserverManager extends FileObserver {

	private static FileObserverManager instance;
	private static FileEventListener listener = null;
	/**
	 * Holds the last path reported. A DELETE for the same path as the previous one is dropped, so
	 * two deletions of a.apk in a row notify once.
	 */
	private static String lastPath = "";

	private FileObserverManager() {
		super(DownloadControl.getDownloadDir(), FileObserver.DELETE);
	}

	public static FileObserverManager getInstance() {
		if (instance == null) {
			instance = new FileObserverManager();
		}
		return instance;
	}

	public static void setListener(FileEventListener l) {
		listener = l;
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.DELETE:
			if(TextUtils.isEmpty(lastPath)){
				lastPath = path;
			}else if(lastPath.equals(path)){
				return ;
			}
			else{
				lastPath = path;
			}
			Log.e("all", "path:" + path + toString());
			listener.onFileEvent(path);
			break;
		default:
			break;
		}
	}
}
