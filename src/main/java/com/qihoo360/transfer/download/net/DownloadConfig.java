package com.qihoo360.transfer.download.net;

import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用下载信息的请求：旧手机上的应用（秒传应用）在新手机从服务器下载，
 * 以及已安装应用的更新信息。
 */
public class DownloadConfig {

	/** 应用信息接口，包名之间用|分隔 */
	public static String urlPrefix = "http://api.appstore.example/AppStore/getAppInfo?pnames=";
	public static String urlSuffix = "&fmt=json";

	/** 旧手机传来的、需要在新手机下载的应用：包名 -> 应用名 */
	public static final Map<String, String> pendingApks = new LinkedHashMap<String, String>();

	private static final List<NetAppInfo> appInfoList = new ArrayList<NetAppInfo>();

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Called by each load of the phone's own data (DataLoadTask), also the one that the receive
	 * finish screen starts. The apps of a receive whose apps come from the store (appsFromStore)
	 * stay for the received-app list, which saves them as download tasks (finishFlashRequest
	 * clears them then); any other receive's apps came whole and are dropped.
	 */
	public static synchronized void init() {
		if (!TransferApplication.getInstance().appsFromStore) {
			pendingApks.clear();
			appInfoList.clear();
		}
	}

	/** 待下载应用的包名，用|连接 */
	public static synchronized String getPackageNames() {
		return TextUtils.join("|", pendingApks.keySet());
	}

	/** 每个待下载应用一项，请求结果直接写入其中 */
	public static synchronized List<NetAppInfo> getAppInfoList() {
		for (Map.Entry<String, String> entry : pendingApks.entrySet()) {
			boolean found = false;
			for (NetAppInfo info : appInfoList) {
				if (entry.getKey().equals(info.packageName)) {
					found = true;
					break;
				}
			}
			if (!found) {
				NetAppInfo info = new NetAppInfo();
				info.packageName = entry.getKey();
				info.name = entry.getValue();
				info.fileName = entry.getKey() + ".apk";
				appInfoList.add(info);
			}
		}
		return appInfoList;
	}

	/** 已知的待下载应用（含已取得的下载信息） */
	public static synchronized List<NetAppInfo> getLocalFlashApps() {
		return new ArrayList<NetAppInfo>(getAppInfoList());
	}

	/** 接收完应用列表后，在后台先取得下载信息 */
	public static void startDownload() {
		requestFlashApps(null);
	}

	/** 请求待下载应用的下载信息，结果在主线程交给callback（可为null） */
	public static void requestFlashApps(DownloadCallback callback) {
		executor.execute(new DownloadUrlTask(null, new ResultHandler(callback), 10001));
	}

	/** 下载信息已存入下载列表，清空待下载应用 */
	public static synchronized void finishFlashRequest() {
		pendingApks.clear();
		appInfoList.clear();
	}

	/** 请求列表中应用的更新信息（列表是应用库的键：包名） */
	public static void requestUpdateInfo(List items, DownloadCallback callback) {
		List<String> names = new ArrayList<String>();
		if (items != null) {
			for (Object obj : items) {
				if (!TextUtils.isEmpty((String) obj)) {
					names.add((String) obj);
				}
			}
		}
		executor.execute(new DownloadUrlTask(TextUtils.join("|", names), new ResultHandler(callback), 10005));
	}

	/** 正在等待或下载中的任务 */
	public static List<DownloadTask> getActiveTasks() {
		List<DownloadTask> active = new ArrayList<DownloadTask>();
		for (DownloadTask task : DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllTasks()) {
			int state = task.getDownloadState();
			if (state >= 1 && state <= 4) {
				active.add(task);
			}
		}
		return active;
	}

	/** 已下载完成且文件还在的任务 */
	public static List<DownloadTask> getFinishedDownloads() {
		List<DownloadTask> finished = new ArrayList<DownloadTask>();
		for (DownloadTask task : DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllTasks()) {
			if (task.getDownloadState() == org.zendezo.core.DownloadTask.STATUS_COMPLETED
					&& new File(task.getLocalPath() + File.separator + task.getFileName()).exists()) {
				finished.add(task);
			}
		}
		return finished;
	}
}
