/*
 * Shows the saved download tasks as one swipe-enabled list and keeps that list in step with
 * download and install events. `taskList` holds `DownLoadItem` rows in an "unDone" section
 * followed by a "Done" section, each led by a header row whose `itemType` is -1 and whose
 * `totalSize` holds the number of rows in that section. `onCreate` registers listeners and starts
 * `DownLoadSyncThread`, while `loadTaskList` and `setupAdapter` build the rows and bind them.
 * Later events change rows in place, or move them into the Done section, through `refreshItem`,
 * `updateTaskProgress`, `markTaskDone` and `refreshItemByPackage`. Dialogs clear rows with status
 * 33, delete single rows and install downloaded APKs, and a one-time guide opens the first row's
 * swipe menu.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.swipemenu.listview.SwipeMenuLayout;
import com.android.swipemenu.listview.SwipeMenuListView;
import com.android.view.basic.dialog.AlertDialog;
import com.garronia.animator.widget.button.CheckBox;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.util.SilentInstallUtils;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadEventListener;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.UrlListener;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.InstallListener;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zendezo.core.DownloadControl;
import org.zendezo.core.DownloadTask;
import org.zendezo.core.listener.DownloadCallback;
import org.zendezo.core.listener.DownloadStatusAdapter;
import org.zendezo.core.event.FileDownloadStatusListener;
import org.zendezo.core.event.TaskListener;

/**
 * 下载中心界面
 *
 */
public class DownLoadCenterAcitivity extends Activity {

    /** 导航栏 */
    private XUINavigationBar navigationBar = null;
    /** 下载列表 */
    SwipeMenuListView listView = null;
    /** 下载列表适配器 */
    DownLoadAdapter adapter = null;
    /** 下载列表数据 */
    List taskList = new ArrayList();

    /** 是否正在加载 */
    protected boolean loading = false;
    /** 空视图 */
    TextView emptyView = null;
    
    /**
     * Created with this activity; `postMessage` queues messages on it and the guide runnable is
     * posted on it with a delay.
     */
    @SuppressLint("HandlerLeak")
	final Handler handler = new DownLoadCenterHandler(this);
    
    /** 下载状态变化监听器 */
    private FileDownloadStatusListener downloadStateListener = new DownLoadCenterDownloadListener(
            this);
    /**
     * This and each listener field below is registered in `registerListeners` and removed in
     * `unregisterListeners`, so each must keep the same instance for removal to match.
     */
    private TaskListener downloadEventListener = new DownLoadCenterEmptyDownloadListener(
            this);
    /** 消息定时器 */
    private Runnable guideRunnable = new DownLoadCenterMessageTask(this);
    /**
     * 远程下载库状态监听
     */
    DownloadStatusAdapter taskCallback = new DownLoadDeleteListener(this);
    /**
     * 远程下载库操作监听
     */
    private DownloadCallback downloadCallback = new DownLoadListCallback(this);
    /**
     * 本地下载事件监听
     */
    private DownloadEventListener netStateListener = new DownLoadNetListener(
            this);
    /**
     * 本地下载地址监听
     */
    private UrlListener netProgressListener = new DownLoadNetCallback(this);
    /**
     * 应用安装监听
     */
    private InstallListener installListener = new DownLoadNameCallback(this);
  
   

    // ----------------------------------------------------------------------------------------------------------------
    // 本地函数
    // ----------------------------------------------------------------------------------------------------------------

    private int dpToPx(int dp) {
        // Multiplies dp by the screen density and truncates toward zero in the cast, e.g. 3 dp at
        // density 1.5 gives 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    // 供同包的监听类调用私有方法
    static int access$2700(DownLoadCenterAcitivity activity, int dp) {
        return activity.dpToPx(dp);
    }

    /**
     * Each access method forwards its arguments unchanged to the matching method of the given
     * activity.
     */
    static void access$4800(DownLoadCenterAcitivity activity, int position, int status) {
        activity.refreshItem(position, status);
    }

    static void access$5600(DownLoadCenterAcitivity activity, String pkgName, int status) {
        activity.refreshItemByPackage(pkgName, status);
    }

    static void access$6400(DownLoadCenterAcitivity activity, DownloadTask task) {
        activity.markTaskDone(task);
    }

    static void access$6500(DownLoadCenterAcitivity activity, DownloadTask task, float progress) {
        activity.updateTaskProgress(task, progress);
    }
    
    /**
	 * 显示清空对话框
	 */
	final void showClearDialog() {
		// A null or empty list gets the same toast as a list with nothing clearable.
		if (taskList != null && taskList.size() > 0) {

			// Only rows with a non-empty url and status 33 count as clearable, and the scan stops
			// at the first one found.
			boolean showMsg = false;
			for (Object task : taskList) {
				DownLoadItem item = (DownLoadItem) task;
				if (!TextUtils.isEmpty(item.url)
						&& item.status == 33) {
					showMsg = true;
					break;
				}
			}
			if (showMsg) {
				// 清理已完成
				AlertDialog.Builder tBuilder = new AlertDialog.Builder(DownLoadCenterAcitivity.this,
						5);
				tBuilder.setTitle(getString(2131231219));
				tBuilder.setMessage(getString(2131231087));
				tBuilder.setPositiveButton(2131230900, new DownLoadCenterCancelClickListener(
						this));
				tBuilder.setNegativeButton(2131230896, new DownLoadCenterConfirmClickListener(this));
				AlertDialog tDialog = tBuilder.create();
				// Touching outside does not dismiss the dialog, so it closes through a button or a
				// cancel.
				tDialog.setCanceledOnTouchOutside(false);
				tDialog.setOnCancelListener(new DownLoadCenterDismissCancelListener(this));
				tDialog.show();
			} else {
				Toast.makeText(DownLoadCenterAcitivity.this,
						getString(2131231111), Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(DownLoadCenterAcitivity.this,
					getString(2131231111), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
 
	

    /**
     * Builds a delete dialog whose positive button receives the row position and the checkbox, so
     * the listener can read the checkbox state when pressed.
     */
    private void showDeleteDialog(final int position, int deleteType) {

        View tView = LayoutInflater.from(this).inflate(2130968588,
                null);
        final CheckBox tCheckBox = (CheckBox) tView
                .findViewById(R.id.contact_readd_checkbox);
        // The checkbox starts checked, so the default choice is whatever the checked state means
        // to `DownloadCenterDeleteListener`.
        tCheckBox.setChecked(true);
        AlertDialog.Builder tBuilder = new AlertDialog.Builder(DownLoadCenterAcitivity.this,
                5);
        TextView tTextView = (TextView) tView
                .findViewById(R.id.delete_checkbox_text);
        // Tapping the label text is wired to the same checkbox, giving the user a larger tap
        // target.
        tTextView.setOnClickListener(new CheckBoxToggleListener(
                this, tCheckBox));
        tBuilder.setView(tView);
        tBuilder.setTitle(2131230897);
        tBuilder.setPositiveButton(2131231172,
                new DownloadCenterDeleteListener(this, position,
                        tCheckBox));
        tBuilder.setNegativeButton(2131230827,
                new DownLoadCenterNoopListener(this));
		AlertDialog tDialog = tBuilder.create();
		tDialog.setCanceledOnTouchOutside(true);
		tDialog.setOnCancelListener(new DownLoadCancelListener(this));
		// Showing a dialog on a finishing activity can fail on Android, so it is shown only while
		// the activity is still alive.
		if (!isFinishing()) {
			tDialog.show();
		}

    }

    static void access$6700(DownLoadCenterAcitivity activity, int position, int deleteType) {
        activity.showDeleteDialog(position, deleteType);
    }

	/**
	 * 安装apk：支持静默安装时加入安装队列，否则打开系统安装界面
	 */
	final void installApk(String apkPath, String packageName, int type, int position) {
		// An empty or null path does nothing.
		if (!TextUtils.isEmpty(apkPath)) {
			// With silent install available, the APK is queued and the row at position is set to
			// status 35 through message 1001. The package is also stored in the application cache
			// with value 1, which `loadTaskList` later reads to show status 35 again.
			if (SilentInstallUtils.isSilentInstallAvailable()) {
				InstallTask installTask = new InstallTask();
				installTask.apkPath = apkPath;
				installTask.packageName = packageName;
				InstallTaskManager.getInstance().addInstallTask(installTask);
				postMessage(1001, position, 35);
				TransferApplication.getInstance().cache.put(packageName, 1);
			} else {
				// Otherwise the system installer opens through a VIEW intent carrying the APK MIME
				// type.
				Uri uri = Uri.fromFile(new File(apkPath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			switch (type) {
				default:
					break;
			}
		}
	}

	
	/**
	 * 注册监听器
	 */
	private void registerListeners() {
		// Called once from `onCreate`; each registration here has a matching removal in
		// `unregisterListeners`, which `onDestroy` calls.
		DownloadControl.addFileStatusListener(downloadStateListener);
		DownloadControl.addStatusListener(downloadEventListener);

		DownloadManager.getInstance().addDownloadListener(netStateListener);
		DownloadManager.getInstance().addUrlListener(netProgressListener);
		InstallTaskManager.getInstance().addAppInstallListener(installListener);

	}

	/**
	 * 注销监听器
	 */
	private void unregisterListeners() {
		DownloadControl.removeFileStatusListener(downloadStateListener);
		DownloadControl.removeStatusListener(downloadEventListener);

		DownloadManager.getInstance().removeDownloadListener(netStateListener);
		DownloadManager.getInstance().removeUrlListener(netProgressListener);

		if (installListener != null) {
			InstallTaskManager.getInstance()
					.removeAppInstallListener(installListener);
		}

	}


    /**
     * 显示第一个删除按钮
     */
	final void toggleFirstItemMenu() {
		if (listView != null) {

			// Counts the header rows before the first real row, e.g. [unDone header, item, ...]
			// gives 1.
			int position = 0;
			Iterator it = taskList.iterator();
			while (it.hasNext()) {
				DownLoadItem item = (DownLoadItem) it.next();
				if (item.itemType == -1) {
					position++;
				} else {
					break;
				}

			}
			// `getChildAt` counts from the first visible child, so this index reaches the first
			// real row while the list shows its top.
			SwipeMenuLayout tView = (SwipeMenuLayout) listView
					.getChildAt(position);
			// 触发第一个的滑动删除事件
			if (tView != null) {
				// A closed menu is opened and the guide runnable posted again after 500 ms. An
				// open menu is closed and the guide flag saved as shown, so the guide is not
				// scheduled from here again.
				if (!tView.isOpen()) {
					tView.smoothOpenMenu();
					handler.postDelayed(guideRunnable, 500);
				} else {
					tView.smoothCloseMenu();
					setGuideShown(true);
				}
			}
		}
	}
	/**
	 * 加载任务列表
	 */
	final void loadTaskList() {
		// Rows are appended to `taskList` as it stands; nothing clears the list here.
		List<com.qihoo360.transfer.util.DownloadTask> tList = DownloadTaskManager.getInstance(this).getAllTasks();
		if (tList != null && tList.size() > 0) {
			int unDoneCount = 0;
			int doneCount = 0;
			int unProcessVersionCode = 0;
			boolean hasUnDoneDate = false;
			boolean hasDoneDate = false;
			PackageManager packageManager = getPackageManager();
			// Installed packages are fetched once and reused for every completed task's comparison
			// below.
			List<PackageInfo> appList = packageManager
					.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA
							| PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);

			for (com.qihoo360.transfer.util.DownloadTask task : tList) {
				DownLoadItem item = new DownLoadItem(this);
				item.showName = (task.getShowName() != null) ? task.getShowName()
						: "";
				item.iconUrl = task.getIconUrl();
				item.packageName = (task.getOtherName() != null) ? task.getOtherName()
						: "";
				item.url = task.getUrl();
				item.fileName = task.getFileName();
				item.totalSize = task.getFileSize();
				item.status = task.getDownloadState();
				item.sourceType = task.getSourceType();
				
				// 版本号
				boolean fileVersionNull = false;
				// A version that fails to parse becomes 0 and sets `fileVersionNull`, which later
				// makes an installed package count as up to date whatever its version.
				try {
					item.versionCode = Integer
							.parseInt(task.getFileVersion());
				} catch (Exception e) {
					item.versionCode = 0;
					fileVersionNull = true;
					Log.e("DownLoadCenterAcitivity","[parseInt][error]"+e);
				}

				item.downloadSize = task.getDownloadSize();
				// A positive downloaded size equal to the total size forces status 5, whatever
				// state was stored.
				if (item.downloadSize > 0 && item.downloadSize == item.totalSize) {
					item.status = 5;
				}
				// 已完成
				if (item.downloadSize > 0
						&& item.status == 5) {
					// A completed row whose package is installed gets status 33 when the installed
					// `versionCode` is at least the file's. E.g. file 120 with installed 130
					// becomes 33, while installed 110 stays 5; each such row adds to
					// `unProcessVersionCode`.
					for (PackageInfo pi : appList) {
						boolean matched = item.packageName
								.equals(pi.packageName);
						if (matched) {
							if (fileVersionNull) {
								item.status = 33;
								unProcessVersionCode++;
							} else if (item.versionCode <= pi.versionCode) {
								item.status = 33;
								unProcessVersionCode++;
							}
							break;
						}
					}
				}
				// 构造新的item数据
				item.filePath = task.getLocalPath() + File.separator + item.fileName;
				if (item.status == 5
						|| item.status == 33) {
					// The Done header is appended the first time a completed row appears, so
					// completed rows follow it in `tList` order.
					if (!hasDoneDate) {
						hasDoneDate = true;

						DownLoadItem hItem = new DownLoadItem(this);
						hItem.itemType = -1;
						hItem.status = 5;
						hItem.section = "Done";
						taskList.add(hItem);
					}
					doneCount++;

					item.section = "Done";
					// Packages recorded in the application cache by the silent install path show
					// status 35 instead of 5 or 33.
					if (TransferApplication.getInstance().cache != null
							&& TransferApplication.getInstance().cache
									.containsKey(item.packageName)) {
						item.status = 35;
					}

					taskList.add(item);

				} else {

					// The unDone header goes to index 0 and each unfinished row to index 1.
					// Unfinished rows therefore come out in reverse order, ahead of the Done
					// section. E.g. tasks A (unfinished), B (done), C (unfinished) give [unDone
					// header, C, A, Done header, B].
					if (!hasUnDoneDate) {
						hasUnDoneDate = true;

						//插入一个header标记
						DownLoadItem header = new DownLoadItem(this);
						header.totalSize = 0L;
						header.status = 4;
						header.itemType = -1;
						header.section = "unDone";
						taskList.add(0, header);
					}
					unDoneCount++;
					item.section = "unDone";
					taskList.add(1, item);
				}
			}
			if (unDoneCount > 0 || doneCount > 0) {

				if (unDoneCount > 0) {
					// With any unfinished rows, index 0 holds the unDone header inserted above,
					// and it receives that count.
					DownLoadItem temp = (DownLoadItem) taskList.get(0);
					temp.totalSize = unDoneCount;
				}
				if (doneCount > 0) {
					// The Done header sits after the unfinished rows, so it is found by scanning
					// for the first header row with section "Done".
					for (Object item : taskList) {
						if (!TextUtils.isEmpty(((DownLoadItem) item).section)
								&& "Done".equals(((DownLoadItem) item).section)
								&& ((DownLoadItem) item).itemType == -1) {
							((DownLoadItem) item).totalSize = doneCount;
							break;
						}
					}
				}
			}

			if (unProcessVersionCode == taskList.size()) {
				MainTabActivity.getInstance().updateRightButton(false);
			}
		}

	}
	/**
	 * 根据下载文件列表构建适配器
	 */
	final void setupAdapter() {
		// The empty view is hidden when rows exist, otherwise it shows the empty-list text.
		if (taskList != null && taskList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(getString(2131230936));
		}

		// The adapter receives this same `taskList`, so the in-place edits made by later methods
		// appear after `notifyDataSetChanged` without a rebuild.
		adapter = new DownLoadAdapter(this, this, taskList);

		listView.setAdapter(adapter);
		DownLoadMenuCreator creator = new DownLoadMenuCreator(this);
		 listView.setMenuCreator(creator);


		// listener item click event
		listView.setOnMenuItemClickListener(new MenuItemClickListener(this));

		// set SwipeListener
		listView.setOnSwipeListener(new DownLoadSwipeListener(
                this));
		adapter.notifyDataSetChanged();

		// The guide runs 600 ms after binding until `setGuideShown(true)` has been saved in
		// preferences.
		if (!isGuideShown()) {
			handler.postDelayed(guideRunnable, 600);
		}

	}
    // ----------------------------------------------------------------------------------------------------------------
    // overwrite父类
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968589);

		// 兼容透明statusbar
		setStatusBarTransparent();

		// 6.0+ statusbar字体颜色适配浅色模式
		setLightStatusBar(true);

        navigationBar = (XUINavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(
                2131230920));
		navigationBar.setTitleColor(getResources().getColor(2131492866));

		// The left button and right title are shown only when `TransferApplication.initialized` is
		// false.
		if (!TransferApplication.initialized) {
            navigationBar.setButtonsVisible(true,true);
            navigationBar.setLeftBtnBackgroundResource(2130837542);
			navigationBar.setRightTitle(
					getResources().getString(2131231031));
			navigationBar
					.setRightTitleColor(getResources().getColor(2131492966));
		}
        navigationBar.setListener(new DownLoadCenterCallback(this));
		listView = (SwipeMenuListView) findViewById(R.id.downloadlist);
        emptyView = (TextView) findViewById(R.id.download_empty_tips);

		// Listeners are registered before `DownLoadSyncThread` starts.
		registerListeners();

		new DownLoadSyncThread(this).start();
    }

    @Override
    protected void onDestroy() {
		// Removing the listeners before `super.onDestroy` stops the download and install managers
		// from holding or calling this activity after it is destroyed.
		unregisterListeners();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ----------------------------------------------------------------------------------------------------------------
    // 消息收发处理
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * 向handler发送消息
     *
     * @param arg0 消息类型
     * @param arg1 参数1
     * @param arg2 参数2
     */
    void postMessage(int arg0, int arg1, int arg2) {
        // `obtainMessage` takes a pooled Message already targeted at the handler, and
        // `sendToTarget` queues it on the handler's thread, so this can be called from any thread.
        Message tMsg = handler.obtainMessage();
        tMsg.what = arg0;
        tMsg.arg1 = arg1;
        tMsg.arg2 = arg2;
        tMsg.sendToTarget();
    }

	/**
	 * 删除确认
	 * 
	 * @param title
	 * @param position
	 */
	public void showDeleteConfirm(String title, int position) {

		// The positive button receives the title and position through `DeleteFileClickListener`,
		// and touching outside does not dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				5);
		builder.setTitle(getString(2131230957));
		builder.setMessage(2131230958);
		builder.setPositiveButton(2131230964,
				new DeleteFileClickListener(this, title, position));
		builder.setNegativeButton(2131230963,
				new DownLoadCenterNoOpClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DownLoadCenterNoOpCancelListener(this));
		dialog.show();
	}
    /**
     * 设置透明状态栏,需要sdk版本不低于19
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) private void setStatusBarTransparent() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above, the layout flags let the content draw under the status bar and
            // the translucent flag makes the bar see-through.
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decor.setOnSystemUiVisibilityChangeListener(
                    null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain",
                    "can not set statusbar transparent, because sdk version < 19");
        }
    }

    /**
     * 兼容M状态栏适配白色和黑色字体
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void setLightStatusBar(boolean type) {
        // Only acts on API 23 and above. True ORs in the light-status-bar flag and false masks it
        // out, leaving the other visibility flags as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int vis = decor.getSystemUiVisibility();
                if (type) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(vis);
            }
        }
    }
    
    /**
	 * 将任务从任务列表转入-已经完成列表
	 * 
	 * @param task 下载任务
	 */
	synchronized void markTaskDone(DownloadTask task) {
		// Does nothing when the list is empty, the task is null or `setupAdapter` has not yet
		// created the adapter.
		if (this.taskList == null || this.taskList.size() <= 0 || task == null
				|| this.adapter == null) {
			return;
		}

		// Scans from the end, since any Done rows form the last section, to learn whether a Done
		// section exists.
		boolean hasFound = false;
		for (int i = this.taskList.size() - 1; i >= 0; i--) {

			DownLoadItem item = (DownLoadItem) this.taskList.get(i);
			if ("Done".equals(item.section)) {
				hasFound = true;
				break;
			}

		}
		boolean bool = false;
		// With a Done section present, the row whose url matches the task is updated and moved to
		// the end of the list, which is the end of that section.
		if (hasFound) {
			Iterator it0 = this.taskList.iterator();
			while (it0.hasNext()) {
				DownLoadItem item = (DownLoadItem) it0.next();
				if (!TextUtils.isEmpty(item.url)) {
					if (item.url.equals(task.getUrl())) {

						// 更新条目状态
						item.downloadSize = task.getDownloadedSize();
						item.status = task.getStatus();
						item.section = "Done";
						this.taskList.remove(item);
						this.taskList.add(item);

						bool = true;
						break;
					}
				}
			}

		} else {

			// Without a Done section, the matched row is removed, then a new Done header with
			// count 1 is appended, followed by the row.
			Iterator it0 = this.taskList.iterator();
			while (it0.hasNext()) {
				DownLoadItem item = (DownLoadItem) it0.next();
				if (!TextUtils.isEmpty(item.url)) {
					if (item.url.equals(task.getUrl())) {
						// 更新条目状态
						item.downloadSize = task.getDownloadedSize();
						item.status = task.getStatus();
						item.section = "Done";
						taskList.remove(item);

						DownLoadItem doneHeader = new DownLoadItem(this);
						doneHeader.itemType = -1;
						doneHeader.status = 5;
						doneHeader.totalSize = 1;
						doneHeader.section = "Done";
						this.taskList.add(doneHeader);

						this.taskList.add(item);
						bool = true;
						break;
					}
				}
			}

		}

		// Recounts the non-header rows per section so both header counts match the list after the
		// move.
		long unDoneCount = 0;
		long doneCount = 0;

		// 计算个数
		for (int i = this.taskList.size() - 1; i >= 0; i--) {

			DownLoadItem item = (DownLoadItem) this.taskList.get(i);
			if ("Done".equals(item.section) && item.itemType != -1) {

				doneCount++;

			} else if ("unDone".equals(item.section) && item.itemType != -1) {
				unDoneCount++;
			}

		}

		// 去标记
		DownLoadItem unDoneHeader = (DownLoadItem) this.taskList.get(0);
		// An unDone header at index 0 is removed once its section has no rows left, otherwise it
		// takes the new count.
		if (("unDone".equals(unDoneHeader.section)) && unDoneHeader.itemType == -1
				) {
			if (unDoneCount == 0) {
				this.taskList.remove(unDoneHeader);
			} else {

				((DownLoadItem) this.taskList.get(0)).totalSize = unDoneCount;
			}
		}

		// The Done header sits at index 0 when no unfinished rows remain, or else at `unDoneCount`
		// + 1, after the unDone header and its rows. E.g. with 2 unfinished rows the order is
		// [header, a, b, Done header], putting it at index 3.
		if (this.taskList.size() > 1 + unDoneCount && doneCount > 0) {
			if (unDoneCount == 0) {

				DownLoadItem doneHeader = (DownLoadItem) this.taskList.get(0);
				if (("Done".equals(doneHeader.section)) && doneHeader.itemType == -1
						) {

					((DownLoadItem) this.taskList.get(0)).totalSize = doneCount;
				}
			} else {

				DownLoadItem doneHeader = (DownLoadItem) this.taskList.get((int) unDoneCount + 1);

				if (("Done".equals(doneHeader.section)) && doneHeader.itemType == -1
						) {

					((DownLoadItem) this.taskList
							.get((int) unDoneCount + 1)).totalSize = doneCount;

				}
			}
		}

		// The adapter is notified only when a matching row was actually moved.
		if (bool) {
			this.adapter.notifyDataSetChanged();
		}
	}

    /**
     * updateTaskProgress
     */
	void updateTaskProgress(DownloadTask task, float progress) {
		if (this.taskList == null || this.taskList.size() <= 0 || task == null
				|| this.adapter == null) {
			return;
		}

		// `position` counts header rows too, so it equals the row's index in `taskList`, the same
		// position the adapter uses.
		int position = 0;
		Iterator it = this.taskList.iterator();
		while (it.hasNext()) {

			DownLoadItem item = (DownLoadItem) it.next();
			if (item.itemType == -1) {
				position++;
			} else {
				// Every non-header row reaching this comparison needs a non-null url, or the
				// `equals` call throws.
				if (item.url.equals(task.getUrl())) {

					item.progress = progress;
					 item.downloadSize = task.getDownloadedSize();
					 item.status = task.getStatus();
					// Only the matching position is updated in the adapter rather than redrawing
					// the whole list.
					this.adapter.updateProgress(position, task, progress);
					return;
				}

				position++;
			}
		}
	}

    /**
     * refreshItem
     */
	void refreshItem(int position, int status) {
		if (this.taskList == null || this.taskList.size() <= 0
				|| this.adapter == null) {
			return;
		}

		int realStatus = status;

		// A reported status 0 on a row whose downloaded size equals its total is treated as 5.
		// E.g. 2048 of 2048 bytes gives 5, and the method returns without updating.
		if (status == 0) {
			if (this.taskList.size() > position) {
				DownLoadItem item = (DownLoadItem) this.taskList.get(position);
				if (item.downloadSize > 0 && item.downloadSize == item.totalSize) {
					realStatus = 5;
				}
			}
		}

		// Rows in state 5 or 33 keep their shown status; every other status is passed to the
		// adapter for that position.
		if (realStatus == 5
				|| realStatus == 33) {
			// 不进行进度更新
			return;
		}

		this.adapter.updateStatus(position, realStatus);
	}

	/**
	 * @param pkgName 包名
	 * @param status 状态
	 */
	void refreshItemByPackage(String pkgName, int status) {
		if (this.taskList == null || this.taskList.size() <= 0
				|| this.adapter == null) {
			return;
		}
		int position = 0;
		Iterator it = this.taskList.iterator();
		while (it.hasNext()) {

			DownLoadItem item = (DownLoadItem) it.next();
			// An empty package name matches nothing, and only the first row with an equal package
			// name is updated.
			if (!TextUtils.isEmpty(pkgName)) {
				if (!TextUtils.isEmpty(item.packageName)
						&& item.packageName.equals(pkgName)) {
					this.adapter.updateStatus(position, status);
					break;
				}
			}
			position++;
		}
	}
	
	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private boolean isGuideShown() {
		// Defaults to false, so the guide counts as not yet shown until `setGuideShown` saves
		// true.
		return getPrefs().getBoolean("downManagerGuideHasShown", false);
	}

	private void setGuideShown(boolean shown) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean("downManagerGuideHasShown", shown);
		// `commit` writes synchronously on the calling thread and returns only after the write.
		editor.commit();
	}
	/**
	 * 将已完成的任务从任务列表中删除
	 */
	final void removeCompletedTasks() {

		// Collects the rows to drop and their urls, using the same rule as `showClearDialog`: a
		// non-empty url and status 33.
		List mList0 = new ArrayList();
		List mList1 = new ArrayList();
		Iterator it0 = this.taskList.iterator();
		while (it0.hasNext()) {
			DownLoadItem obj = (DownLoadItem) it0.next();
			if (!TextUtils.isEmpty(obj.url)
					&& (obj.status == 33)
					) {
				mList0.add(obj);
				mList1.add(obj.url);
			}
		}
		// 直接一起删除
		DownloadControl.deleteTasks(mList1, true,
				downloadCallback);

		// Local rows are removed right after the delete request for all collected urls is passed
		// to `DownloadControl` in one call.
		if (mList0 != null && mList0.size() > 0) {
			for (Object object : mList0) {
				// For each collected row, the first list row with the same url is removed. The
				// `break` ends this iterator straight after the removal, so it is never advanced
				// over the changed list.
				Iterator it1 = this.taskList.iterator();
				while (it1.hasNext()) {
					DownLoadItem item = (DownLoadItem) it1.next();
					if (!TextUtils.isEmpty(item.url)) {
						if (item.url.equals(((DownLoadItem) object).url)) {
							this.taskList.remove(item);
							break;
						}
					}
				}
			}

			// 标志化
			if (this.taskList != null && this.taskList.size() > 0) {

				// These placeholders are replaced by the real header rows found in the scan below.
				DownLoadItem doneHeader = new DownLoadItem(this);
				DownLoadItem unDoneHeader = new DownLoadItem(this);

				int unDoneCount = 0;
				int doneCount = 0;
				boolean hasUnDoneDate = false;
				boolean hasDoneDate = false;

				// Counts the remaining non-header rows per section and picks up each section's
				// header row.
				for (Object obj : taskList) {
					DownLoadItem item = (DownLoadItem) obj;
					if (item.itemType != -1) {
						if ("Done".equals(item.section)) {
							hasDoneDate = true;
							doneCount++;
						} else if ("unDone".equals(item.section)) {
							hasUnDoneDate = true;
							unDoneCount++;
						}
					} else {
						if ("Done".equals(item.section)) {
							hasDoneDate = true;
							doneHeader = item;
						} else if ("unDone".equals(item.section)) {

							hasUnDoneDate = true;
							unDoneHeader = item;
						}
					}
				}

				// A header whose section is now empty is removed, otherwise it takes the new
				// count; removing a placeholder that was never in the list leaves the list
				// unchanged.
				if (hasDoneDate) {
					if (doneCount <= 0) {
						this.taskList.remove(doneHeader);
					} else {

						doneHeader.totalSize = doneCount;
					}
				}

				if (hasUnDoneDate) {
					if (unDoneCount <= 0) {
						this.taskList.remove(unDoneHeader);
					} else {

						unDoneHeader.totalSize = unDoneCount;
					}
				}

			}

			adapter.notifyDataSetChanged();

			// When every row is gone, the empty view that `setupAdapter` may have hidden is shown
			// again with the empty-list text.
			if (this.taskList == null || this.taskList.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(2131230936));
			}
		}
	}
  
}
