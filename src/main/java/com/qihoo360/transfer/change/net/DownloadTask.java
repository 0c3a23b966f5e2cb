/*
 * One download job run on the DownloadManager pool. run first checks, against the static state in
 * ChangeService, whether the callback still wants the item and whether the network fits the item's
 * choice, then fetches the file with a GET into info.filePath in 1024-byte chunks, repeating both
 * checks in the loop. Progress, failure codes and completion go to the callback and update
 * info.stage and info.downloadedBytes; the finally block always reports a stop, so every path
 * through the try ends with onTaskStop.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.ChangeUtils;
import com.qihoo360.transfer.change.DownloadItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class DownloadTask implements Runnable {
	final  DownloadManager owner ;
	private DownloadItem info;
	private int retryCount;
	/**
	 * Last ChangeService.changeCount seen; the callback is asked again only when the two differ.
	 */
	private int lastCounter;
	private ChangeCallback callback;

	public DownloadTask( DownloadManager owner,DownloadItem  info, ChangeCallback callback) {
		this.owner=owner;
		this.lastCounter = -1;
		this.retryCount = 0;
		this.info = info;
		this.callback = callback;
	}

	// stage values: 20 downloading, 30 finished, 60 failed
	public void notifyStarted() {
		if (this.callback != null) {
			info.stage = 20;
			callback.onTaskStart(info);
		}
	}

	public void notifyFailed(int why) {
		if (callback != null) {
			info.stage = 60;
			callback.onTaskProgressInt(info, why);
		}
	}

	/**
	 * retryCount counts calls here, so only every third chunk reaches the callback, e.g. chunks 3,
	 * 6 and 9.
	 */
	public void notifyProgress(long progress) {
		retryCount += 1;
		if (callback != null && (retryCount == 3)) {
			retryCount = 0;

			info.stage = 20;
			callback.onTaskProgress(info, progress);
		}
	}

	public void notifyFinished(boolean canbroadcast) {
		if (callback != null) {
			info.stage = 30;
			callback.onTaskResult(info, canbroadcast);
		}
	}

	public void notifyStopped() {
		 if (callback != null) {
			 callback.onTaskStop(info);
		}
	}

	@Override
	public void run() {
		  Log.e(owner.TAG, "downLoad id = " + info.itemId);
		  Log.e(owner.TAG, "downLoad net = " + info.choice);
		  Log.e(owner.TAG, "downLoad state = " + info.stage);
		  Log.e(owner.TAG, "NET = " + ChangeService.networkType);

		// A netState of 2 or 3 ends the job before any connection; these returns are outside the
		// try, so notifyStopped is called by hand.
		if (ChangeService.changeCount != lastCounter) {
			lastCounter = ChangeService.changeCount;
			int netState = callback.getNetState(info.itemId);
			if (netState == 2) {
				Log.e(owner.TAG, "StopTask by My id = " + info.itemId);
				notifyStopped();
				return;
			} else if (netState == 3) {
				Log.e(owner.TAG, "CancalTask by My id = " + info.itemId);
				notifyStopped();
				return;
			} else {
				info.choice = callback.getTaskState(info.itemId);
			}

		}

		// Network gate: choice 1 needs networkType above 0, choice 0 needs it at least 0. E.g.
		// networkType 0 with choice 1 fails with code 1, since the code passed is networkType + 1;
		// networkType -1 gives code 0.
		if ((ChangeService.networkType <= 0 && info.choice == 1)
				|| (ChangeService.networkType < 0 && info.choice == 0)) {
			  Log.e(owner.TAG, "StopTask by Net id = " + info.itemId + " net = " + ChangeService.networkType);
			notifyFailed(ChangeService.networkType + 1);
			notifyStopped();
			return;
		}

		HttpURLConnection connection = null;

		long downLoadSize = 0;
		InputStream is = null;
		OutputStream os = null;
		InputStream ls = null;
		try {
			URL url = null;
			if (info.url.startsWith("http:"))
				url = new URL(info.url); // 针对一些地址已经完整的情况
			else
				url = new URL(ChangeUtils.getDownloadUrlWithFilePath() + info.url);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("charsert", "UTF-8");
			File file = new File(info.filePath);

			// An existing file is not resumed: its length only decides below whether the download
			// can be skipped.
			if (file.exists()) {
				//记录已下载文件的大小
				downLoadSize = file.length();
			}

			int resCode = connection.getResponseCode();
			if (resCode != HttpURLConnection.HTTP_OK) {
				info.attempts += 1;
				info.stage = 60;
				notifyFailed(-200);
				return;
			}
			long fileSize = connection.getHeaderFieldInt("Content-Length", -1);
			Log.e(owner.TAG, "url  = " + info.url);
			Log.e(owner.TAG, "fileLength = " + fileSize);

			// Content-Length is -1 when the header is absent, which never equals a file length, so
			// the file is fetched again; a match reports finish with false and reads no data.
			if (downLoadSize == fileSize) {
				info.stage = 30;
				info.downloadedBytes = info.totalSize;
				notifyFinished(false);
				return;
			} else {
				// The old file is deleted and recreated empty, so the transfer restarts at byte 0.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				downLoadSize = 0;
			}
			ls = connection.getInputStream();
			is = new BufferedInputStream(ls);
			os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];

			int bufLen;

			info.stage = 20;
			notifyStarted();

			while ((bufLen = is.read(buffer)) != -1) {
				//设置网络变换，同步网络状态
				if (ChangeService.changeCount != lastCounter) {
					lastCounter = ChangeService.changeCount;
					int netState = callback.getNetState(info.itemId);
					if (netState == 2) {
						Log.e(owner.TAG, "StopTask by My id = " + info.itemId);
						return;
					} else if (netState == 3) {
						Log.e(owner.TAG, "CancalTask by My id = " + info.itemId);
						return;
					} else {
						info.choice = callback.getTaskState(info.itemId);
					}
				}

				os.write(buffer, 0, bufLen);
				os.flush();
				downLoadSize += bufLen;
				info.downloadedBytes = downLoadSize;
				// Completion is judged by info.totalSize, not by Content-Length; if the stream
				// ends short of it the loop just exits and only the stop from finally is sent.
				if (info.downloadedBytes == info.totalSize) {
					info.stage = 30;
					callback.onTaskRemoved(info.itemId);
					notifyFinished(true);
					return;
				} else {
					info.stage = 20;
					notifyProgress(info.downloadedBytes);
				}

				// Same gate as before the request; here it breaks out so the streams are closed,
				// and finally sends the stop after the failure code.
				if ((ChangeService.networkType <= 0 && info.choice == 1)
						|| (ChangeService.networkType < 0 && info.choice == 0)) {
					Log.e(owner.TAG, "StopTask by Net id = " + info.itemId);
					notifyFailed(ChangeService.networkType + 1);
					break;
				}
			}
			os.flush();
			Log.e(owner.TAG, "4  = " + info.itemId);
		} catch (MalformedURLException e) {

			Log.e(owner.TAG, "-1 = " + info.itemId);
			info.stage = 60;
			notifyFailed(-1);
			e.printStackTrace();
		} catch (ProtocolException e) {
			Log.e(owner.TAG, "-2 = " + info.itemId);
			notifyFailed(-2);
			e.printStackTrace();

		} catch (IOException e) {
			notifyFailed(-3);
			e.printStackTrace();

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ls != null) {
				try {
					ls.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			notifyStopped();
		}
	}
}
