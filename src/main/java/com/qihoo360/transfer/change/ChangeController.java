/*
 * Sits between the screens, the cached data store (ChangeDataManager) and the network side
 * (ChangeManager), and implements the callback interfaces of both. Screens call it to read app
 * lists, record clicks, downloads and completions, and start or stop tasks, and it forwards each
 * call to one of the two managers. Manager callbacks update stage values in the data store and
 * become Handler messages (what 1, 10, 20, 21, 26, 28, 29 and MSG_FINISHED) for the screen that
 * last called setHandler. With no handler set, those messages are dropped, but data-store updates
 * made before the handler check still happen.
 */
package com.qihoo360.transfer.change;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.cache.ChangeCallback;
import com.qihoo360.transfer.change.cache.ChangeDataManager;
import com.qihoo360.transfer.change.net.ChangeManager;
import com.qihoo360.transfer.change.net.CompleteIdQueue;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeController implements ChangeCallback, com.qihoo360.transfer.change.net.ChangeCallback {
	public static int DEFAULT_STATE = -1;
	// The message that has a screen show its list again.
	public static final int MSG_FINISHED = -100;
	/**
	 * Shared instance, created lazily by getInstance and kept for the life of the process.
	 */
	public static ChangeController instance = null;
	private Context appContext = null;
	/**
	 * Target of every posted message. Each screen replaces it with its own handler, and the grid
	 * screen sets it to null on key code 4, which silences all message-posting callbacks.
	 */
	Handler handler = null;
	/**
	 * Created on the first onTaskRemoved call, not in the constructor.
	 */
	private CompleteIdQueue downloadSender = null;
	private ChangeManager imageLoader = null;
	private ChangeDataManager dataStore = null;
	/**
	 * Hands the same list object between the two recommendation screens, so item state changes
	 * made on one screen are seen by the other.
	 */
	private ArrayList appList = null;

	public ChangeController(Context context) {
		// Keeps the application context so the singleton holds no activity; launchApp and
		// installApk start activities from it.
		this.appContext = context.getApplicationContext();
		// Both managers receive this controller as their callback, so their results come back
		// through the overridden methods below.
		this.dataStore = ChangeDataManager.getInstance(this);
		this.imageLoader = ChangeManager.getInstance(this);
	}

	/**
	 * Only the first call's context is used; later calls return the existing controller and ignore
	 * their argument.
	 */
	public static ChangeController getInstance(Context context) {
		if (instance == null) {
			instance = new ChangeController(context);
		}

		return instance;
	}

	final boolean hasHandler() {
		return this.handler != null;
	}

	@Override
	public Context getContext() {
		return this.appContext;
	}

	public Drawable loadImage(DownloadItem item) {
		Log.d("ChangeController", "loadImage id = " + item.itemId);
		return this.imageLoader.loadIcon(item);
	}

	public ArrayList getPageApps(String type) {
		// May return null; the log then shows size -1.
		ArrayList list = this.dataStore.getAppsByType(type);
		Log.d("ChangeController", "page = " + type + " list size = "
				+ (list != null ? list.size() : -1));
		return list;
	}

	@Override
	public void onPageSelected(int paramInt) {
		this.imageLoader.notifyNetChanged(paramInt);
	}

	public void savePageInfo(int id, int flag) {
		this.dataStore.setAppOperation(id, flag);
	}

	@Override
	public void setItemFlag(int id, boolean status) {
		Log.d("ChangeController", "receiveDrawable id = " + id
				+ (status ? " true" : " false"));
		if (!hasHandler()) {
			return;
		}

		// Both branches post what 1 with arg2 = id; arg1 carries the flag, e.g. id 7 with status
		// true posts arg1 1, arg2 7.
		if (status) {
			Message msg = this.handler.obtainMessage();
			msg.what = 1;
			msg.arg2 = id;
			msg.arg1 = 1;
			msg.sendToTarget();
		} else {
			Message msg1 = this.handler.obtainMessage();
			msg1.what = 1;
			msg1.arg2 = id;
			msg1.arg1 = 0;
			msg1.sendToTarget();
		}
	}

	public void setHandler(Handler hd) {
		this.handler = hd;
	}

	@Override
	public void onTaskProgressInt(DownloadItem item, int which) {
		Log.d("TAG", "downLoadError = " + item.itemId);
		// Stage 60 is stored before the handler check, so it is recorded even when no screen
		// listens.
		this.dataStore.updatePageRemain(item.itemId,60);
		if (!hasHandler()) {
			return;
		}
		
		Message msg = this.handler.obtainMessage();
		msg.what = 21;
		msg.arg1 = item.itemId;
		
		// Every branch leaves arg2 equal to which, so the message carries (what 21, arg1 id, arg2
		// which).
		switch(which) {
			case 1:
				msg.arg2 = 1;
				break;
		
			case 0:
				msg.arg2 = 0;
				break;
				
			default: {
				msg.arg2 = which;
				break;
			}
		}
		
		msg.sendToTarget();
	}

	@Override
	public void onTaskProgress(DownloadItem item, long size) {
		if (!hasHandler()) {
			return;
		}
		
		Message msg = this.handler.obtainMessage();

		msg.what = 20;
		msg.arg1 = item.itemId;
		// The byte count travels boxed in obj because arg1 and arg2 are ints.
		msg.obj = Long.valueOf(size);

		msg.sendToTarget();
	}

	@Override
	public void onTaskResult(DownloadItem item, boolean success) {
		// Stage 30 and the completion event are stored first, so they persist even with no
		// handler. On success a privileged install runs on a background thread; otherwise a
		// cancel-type event is recorded and the system installer opens.
		this.dataStore.updatePageRemain(item.itemId, 30);
		setPageValue(item.iconUrl, item.itemId);
		
		if (hasHandler()) {
			Message msg = this.handler.obtainMessage();
	
			msg.what = 26;
			msg.arg1 = item.itemId;
			// The handler receives what 26 with the item id and its total size.
			msg.obj = item.totalSize;
	
			msg.sendToTarget();
		}
		
		if (success) {
			if (ChangeUtils.isPrivilegedApp()) {
				installApp(item);
			} else {
				updatePage("ChangeController", item.itemId);
				installApk(item.filePath);
			}
		}
	}

	public void setPageStatus(String type, int id) {
		this.dataStore.recordClick(type, id);
	}

	public void setAppList(ArrayList list) {
		this.appList = list;
	}

	@Override
	public void onUploadResult(boolean isSuccess) {
		Log.d("ChangeController", "receiveAppListComplete");

		if (!hasHandler()) {
			return;
		}

		// Posts what 10 with arg1 1 on success and 0 on failure.
		if (!isSuccess) {
			Log.d("ChangeController", "receiveAppListComplete 0");
			Message msg = this.handler.obtainMessage();
			msg.what = 10;
			msg.arg1 = 0;
			msg.sendToTarget();
		} else {
			Log.d("ChangeController", "receiveAppListComplete 1");
			Message msg = this.handler.obtainMessage();
			msg.what = 10;
			msg.arg1 = 1;
			msg.sendToTarget();
		}
	}

	@Override
	public int getNetState(int id) {
		return this.dataStore.getOperation(id);
	}

	public void stopDownImage() {
		Log.d("ChangeController", "stopDownImage");
		this.imageLoader.flushIcons();
	}

	public void startDownApp(DownloadItem item) {
		Log.e("ChangeController", "startDownAPP = " + item.itemId);
		this.dataStore.updateDownloadTask(item);
	}

	public void loadAppList(String type) {
		Log.e("ChangeController", "loadAppList temp = " + type);
		int code = this.dataStore.getTypeId(type);
		this.imageLoader.uploadPackages(code);
	}

	public void setPageIndex(String type, int id) {
		this.dataStore.recordDownload(type, id);
	}

	@Override
	public void setWifiOnly(boolean needsWifi) {
		if (!hasHandler()) {
			return;
		}
		
		Message message = this.handler.obtainMessage();

		// Posts 28 when the download folder has room (the screen starts its waiting downloads) and 29
		// otherwise, with no arguments.
		if (needsWifi) {
			message.what = 28;
		} else {
			message.what = 29;
		}

		message.sendToTarget();
	}

	@Override
	public int getTaskState(int id) {
		return this.dataStore.getNetType(id);
	}

	public void startDownImage() {
		this.imageLoader.bindService();
	}

	public void saveApp(DownloadItem item) {
		this.dataStore.handleOperation(item);
	}

	public void setPageValue(String type, int id) {
		this.dataStore.recordComplete(type, id);
	}

	@Override
	public boolean isPackageAllowed(String packageName) {
		return this.dataStore.importAppList(packageName);
	}

	public void saveState() {
		JSONObject pageJson = this.dataStore.getPageJson();
		JSONObject statsJson = this.dataStore.getAppStatsJson();

		JSONObject params = new JSONObject();

		// Nothing is sent when both parts are null; otherwise page data goes under "pageInfo" and
		// stats under "appInfo" in one JSON string.
		if ((pageJson != null) || (statsJson != null)) {
			try {
				if (pageJson != null) {
					params.put("pageInfo", pageJson);
				}

				if (statsJson != null) {
					params.put("appInfo", statsJson);
				}
			} catch (JSONException ex) {
			}

			this.imageLoader.sendRequest(params.toString());
		}
	}

	@Override
	public void onTaskRemoved(int itemID) {
		Log.d("ChangeController", "sendDownLoadComplete id= " + itemID);

		// Completed ids pile up in one queue that is reused across calls.
		if (this.downloadSender == null) {
			this.downloadSender = new CompleteIdQueue();
		}

		this.downloadSender.addCompleteId(itemID);
	}

	public void markAppDone(DownloadItem item) {
		// State 2 is set before handing the item to the data store, so the store sees it as done.
		item.state = 2;
		this.dataStore.handleOperation(item);
	}

	public void pauseAllDownloads() {
		this.imageLoader.startWorker();
	}

	public void launchApp(String packageName) {
		PackageManager pkgManager = this.appContext.getPackageManager();
		Intent intent = pkgManager.getLaunchIntentForPackage(packageName);
		// Does nothing when the package has no launchable activity.
		if (intent != null) {
			this.appContext.startActivity(intent);
		}
	}

	@Override
	public String getTemplate(int id) {
		return this.dataStore.getTypeName(id);
	}

	@Override
	public void onAppUpdated(DownloadItem item) {
		this.imageLoader.startTask(item);
	}

	public ArrayList getAppList() {
		return this.appList;
	}

	@Override
	public void onAppPaused(DownloadItem item) {
		this.imageLoader.stopTask(item);
	}

	public void loadPageImages(String type) {
		this.imageLoader.setHeader(type);
	}

	public int getPageCount() {
		return this.dataStore.getDownloadCount();
	}

	@Override
	public ArrayList queryTasks(String type) {
		int code = this.dataStore.getTypeId(type);
		return this.dataStore.getAppsByPage(code);
	}

	@Override
	public void onAppRemoved(DownloadItem item) {
		this.imageLoader.cancelTask(item);
	}

	public void clearCache() {
		this.dataStore.clearDownloads();
	}

	/**
	 * True when path names an existing file. A null path gives false.
	 */
	public boolean checkFile(String path) {
		return (path != null) && (new File(path).exists());
	}

	public void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * Cancels every stored task, finished ones too. Stage 0 with state 3 makes the data store
	 * delete the row and stop the task in the service.
	 */
	public void removeAll() {
		ArrayList list = queryTasks("");
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				DownloadItem item = (DownloadItem) list.get(i);
				item.state = 3;
				item.stage = 0;
				this.dataStore.handleOperation(item);
			}
		}
	}

	/**
	 * Cancels only the tasks that are neither downloaded (stage 30) nor installed (stage 70).
	 */
	public void removeAllSecond() {
		ArrayList list = queryTasks("");
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				DownloadItem item = (DownloadItem) list.get(i);
				if (item.stage != 30 && item.stage != 70) {
					item.state = 3;
					this.dataStore.handleOperation(item);
				}
			}
		}
	}

	/**
	 * Posts MSG_FINISHED so the screen shows its list again after tasks were removed (the rows
	 * that are left, or none). Returns whether the list is empty.
	 */
	public boolean checkEmpty() {
		ArrayList list = queryTasks("");
		boolean empty = (list == null) || (list.size() == 0);
		if (hasHandler()) {
			this.handler.sendEmptyMessage(MSG_FINISHED);
		}
		return empty;
	}

	public void deletePage(String type) {
		this.dataStore.markAppDeleted(type);
	}

	@Override
	public void onTaskStart(DownloadItem item) {
		this.dataStore.updatePageRemain(item.itemId, 20);
	}

	public void clearPage(String type) {
		this.dataStore.markAppRestored(type);
	}

	@Override
	public void onTaskStop(DownloadItem item) {
		this.imageLoader.removeTask(item);
	}

	public void installApp(DownloadItem item) {
		// Each call starts its own thread.
		new InstallCheckThread(this, item).start();
	}

	public void installApk(String path) {
		// Returns silently when the path is null or the file is missing; otherwise opens a VIEW
		// intent with the APK MIME type so the system installer handles the file.
		if ((path != null) && (new File(path).exists())) {
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			intent.addFlags(268435456);

			this.appContext.startActivity(intent);
		}

	}

	public void updatePage(String type, int id) {
		this.dataStore.recordCancel(type, id);
	}
}
