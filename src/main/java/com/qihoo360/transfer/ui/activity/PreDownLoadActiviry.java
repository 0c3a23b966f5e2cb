/*
 * Shows the list of app download tasks, keeps each row's status and progress current, and starts
 * downloads or asks first. onCreate builds the title bar and list, registers the four listener
 * fields with DownloadControl and DownloadManager, and starts FileListFetchThread when
 * TransferApplication.initialized is false. onDestroy removes the same listener instances. Rows
 * live in items as DownloadTask objects and change through updateProgress, setItemStatus and
 * setItemStatusByName, which all do nothing until showList has built the adapter.
 * refreshItemsFromDb merges stored records into those rows, and saveTransferRecord writes a fresh
 * record when a download starts.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadEventListener;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetworkStateListener;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreDownLoadActiviry extends Activity {
    /**
     * Null until onCreate creates it, so onDownloadClick must not run earlier. Its
     * getConnectionType result chooses between starting a download at once and asking first.
     */
    private NetworkUtils downloader = null;

    /**
     * Stays -1 until onCreate stores the connection type read at startup. Nothing in this class
     * updates it afterwards.
     */
    int networkType = -1;

    private XUINavigationBar titleBar = null;

    ListView listView = null;

    private DownLoadListAdapter adapter = null;

    /**
     * Raw list. Every loop here casts each element to DownloadTask, so an element of any other
     * type throws ClassCastException.
     */
    List items = new ArrayList();

    /**
     * The one dialog reference shared by all three dialog builders. Each newly built dialog
     * replaces it.
     */
    AlertDialog dialog = null;

    protected boolean active = false;

    private TextView emptyText = null;

    /**
     * Created during construction. registerListeners and unregisterListeners must add and remove
     * this same instance.
     */
    private NetworkStateListener downloadListener = new DownloadStateListener(this);

    /**
     * 设置指定任务下载状态
     *
     * @param position
     * @param status
     */
    void setItemStatus(int position, int status) {
        // Does nothing before showList creates the adapter or when there are no rows.
        if (items != null && items.size() > 0 && adapter != null) {
            // 5: 下载完成，33: 已安装
            if (status == 0 && items.size() > position) {
                DownloadTask task = (DownloadTask) items.get(position);
                if (task.downloadedBytes == task.fileSize) {
                    status = 5;
                }
            }
            // Finished (5) and installed (33) codes are never pushed to the adapter here, and that
            // includes a 0 just promoted to 5. Every other code goes straight to the row at
            // position.
            if (status != 5 && status != 33) {
                adapter.updateItemState(position, status);
            }
        }
    }

    /**
     * 设置指定应用下载状态
     *
     * @param packageName
     * @param status
     */
    void setItemStatusByName(String packageName, int status) {
        if (items != null && items.size() > 0 && adapter != null) {
            int position = 0;
            for (Object obj : items) {
                DownloadTask task = (DownloadTask) obj;
                // Rows are matched by package name, and an empty name matches nothing. Only the
                // first matching row is updated, and position counts the rows walked before it.
                if (!TextUtils.isEmpty(packageName) && task.packageName.equals(packageName)) {
                    adapter.updateItemState(position, status);
                    break;
                }
                position++;
            }
        }
    }

    /**
     * 更新下载进度
     *
     * @param downloadTask
     * @param progress
     */
    void updateProgress(org.zendezo.core.DownloadTask downloadTask, float progress) {
        // Rows are matched by download URL, and only the first match is changed.
        if (items != null && items.size() > 0 && downloadTask != null && adapter != null) {
            int position = 0;
            for (Object obj : items) {
                DownloadTask task = (DownloadTask) obj;
                if (task.downloadUrl.equals(downloadTask.getUrl())) {
                    // The progress, byte count and status are copied into the row model, so a
                    // later rebuild of the adapter from items shows the same values.
                    task.progress = progress;
                    task.downloadedBytes = downloadTask.getDownloadedSize();
                    task.status = downloadTask.getStatus();
                    // The file path is used as a fallback label only when the row has none, so an
                    // existing label is kept.
                    if (TextUtils.isEmpty(task.label)) {
                        task.label = downloadTask.getFilePath();
                    }
                    adapter.updateProgress(position, downloadTask, progress);
                    break;
                }
                position++;
            }
        }
    }

    /**
     * 设置沉侵式状态栏(4.4之上才用得到)
     */
    @TargetApi(11)
    private void setStatusBarTransparent() {
        // KITKAT is API 19. The layout flags let content draw under the status bar, and the
        // translucent flag makes the bar see-through.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            decor.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }
    }

    /**
     * 保存下载记录到数据库
     */
    final void saveTransferRecord(DownloadTask task) {
        // Builds a new record with fileType "1", version "0", sourceType "2", state 0 and 0
        // downloaded bytes. The package name is stored as the other name, which is the key
        // refreshItemsFromDb matches on. Because the version is "0", refreshItemsFromDb later
        // parses stage 0 for such records.
        com.qihoo360.transfer.util.DownloadTask saveTask = new com.qihoo360.transfer.util.DownloadTask();
        saveTask.setFileType("1");
        saveTask.setFileVersion("0");
        saveTask.setUrl(task.downloadUrl);
        saveTask.setShowName(task.displayName);
        saveTask.setIconUrl(task.imageUrl);
        saveTask.setSourceType("2");
        saveTask.setOtherName(task.packageName);
        saveTask.setFileSize(task.fileSize);
        saveTask.setDownloadState(0);
        saveTask.setDownloadSize(0L);
        DownloadTaskManager.getInstance(getApplicationContext()).addOrUpdateTask(saveTask);
    }

    /**
     * 注册下载监听
     */
    private void registerListeners() {
        // The listener fields are declared further down, but their initializers run during
        // construction, before onCreate calls this, so none is null here.
        org.zendezo.core.DownloadControl.addFileStatusListener(packageListener);
        org.zendezo.core.DownloadControl.addStatusListener(packageObserver);
        DownloadManager.getInstance().addDownloadListener(stateListener);
        DownloadManager.getInstance().addNetworkListener(downloadListener);
    }

    /**
     * 取消下载监听
     */
    private void unregisterListeners() {
        // Removes the same instances that were registered. onDestroy calls this so that events
        // stop reaching a destroyed activity.
        org.zendezo.core.DownloadControl.removeFileStatusListener(packageListener);
        org.zendezo.core.DownloadControl.removeStatusListener(packageObserver);
        DownloadManager.getInstance().removeDownloadListener(stateListener);
        DownloadManager.getInstance().removeNetworkListener(downloadListener);
    }

    /**
     * 刷新下载任务信息从数据库
     *
     */
    final void refreshItemsFromDb() {
        // Reads the stored records for the source type string "2,3" as it is passed.
        List<com.qihoo360.transfer.util.DownloadTask> dbtasks = DownloadTaskManager.getInstance(this)
                .getTasksBySourceType("2,3");
        if (dbtasks != null && dbtasks.size() > 0) {
            PackageManager pm = getPackageManager();
            // The installed-package list is fetched once, before the loop, and reused for every
            // record.
            List<PackageInfo> installs = pm.getInstalledPackages(4096 | 128 | 64 | 4);
            for (com.qihoo360.transfer.util.DownloadTask dbtask : dbtasks) {
                // Each record updates at most the first row with the same package name. Rows with
                // an empty name never match, and records that match no row are ignored.
                for (Object item : items) {
                    DownloadTask task = (DownloadTask) item;
                    if (!TextUtils.isEmpty(task.packageName) && task.packageName.equals(dbtask.getOtherName())) {
                        task.displayName = dbtask.getShowName() != null ? dbtask.getShowName() : "";
                        task.imageUrl = dbtask.getIconUrl();
                        task.packageName = dbtask.getOtherName();
                        task.downloadUrl = dbtask.getUrl();
                        task.fileName = dbtask.getFileName();
                        task.fileSize = dbtask.getFileSize();
                        task.status = dbtask.getDownloadState();
                        boolean stageError = false;
                        try {
                            // The stage comes from the record's file version string. A value that
                            // fails to parse leaves stage at 0 and sets stageError.
                            task.stage = Integer.parseInt(dbtask.getFileVersion());
                        } catch (Exception e) {
                            task.stage = 0;
                            stageError = true;
                            Log.e("PreDownLoadActiviry", "[parseInt][error]" + e);
                        }
                        task.downloadedBytes = dbtask.getDownloadSize();
                        // A row counts as fully downloaded only when it has a positive byte count
                        // equal to fileSize. For example, 5000 of 5000 becomes 5, while 0 of 0
                        // keeps the stored state.
                        if (task.downloadedBytes > 0 && task.downloadedBytes == task.fileSize) {
                            task.status = 5;
                        }
                        // A finished row whose package is installed becomes 33 when the parse
                        // failed or when stage is at most the installed versionCode. For example,
                        // stage 3 with versionCode 4 gives 33, while stage 5 with versionCode 4
                        // stays 5.
                        if (task.downloadedBytes > 0 && (task.status == 5)) {
                            for (PackageInfo pInfo : installs) {
                                if (task.packageName.equals(pInfo.packageName)) {
                                    if (stageError) {
                                        task.status = 33;
                                    } else {
                                        if (task.stage <= pInfo.versionCode) {
                                            task.status = 33;// 已安装
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // The label is the stored local path plus the separator plus the file
                        // name, for example "/sdcard/dl" + "/" + "a.apk".
                        task.label = dbtask.getLocalPath() + File.separator + task.fileName;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new adapter over items and replaces any earlier one. When there are no
     * rows, the list gets no adapter and emptyText stays visible with the fallback message.
     */
    final void showList() {
        if (items != null && items.size() > 0) {
            emptyText.setVisibility(View.GONE);
            adapter = new DownLoadListAdapter(this, this, items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            emptyText.setText(getString(R.string.unable_to_download_back));
        }
    }

    /**
     * 开启后台加载线程
     */
    private void startLoadThread() {
        // Starts a new thread on each call. onCreate calls it at most once per activity instance.
        FileListFetchThread thread = new FileListFetchThread(this);
        thread.start();
    }

    final void showConfirmDialog() {
        // Dismisses a showing dialog first, so that only one is on screen and the dialog field
        // refers to the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.tip));
        // 移动网络
        builder.setMessage(getString(R.string.network_mobile_explain));
        builder.setPositiveButton(R.string.network_mobile_dailog_download_bt, new PreDownLoadNoopClickListener(
                PreDownLoadActiviry.this));
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new PreDownLoadDialogCancelListener(PreDownLoadActiviry.this));
        // The dialog is shown only while the activity is alive, because a finishing or destroyed
        // activity cannot host a new dialog window.
        if (!isFinishing() && !isActivityDestroyed()) {
            dialog.show();
        }
    }

    /**
     * 判断页面是否已被销毁_4.2上
     */
    @SuppressLint("NewApi")
    private boolean isActivityDestroyed() {
        boolean ret = false;
        // isDestroyed exists from API 17. Below that this returns false, and callers rely on
        // isFinishing alone.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            ret = isDestroyed();
        }
        return ret;
    }

    /**
     * Follows the same replace-then-guard pattern as showConfirmDialog, but with two buttons and
     * its own cancel listener.
     */
    protected void showRetryDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.loaing_fail_dialog_message));
        builder.setPositiveButton(R.string.network_mobile_dailog_download_bt, new PreDownLoadDismissListener(
                PreDownLoadActiviry.this));
        builder.setNegativeButton(R.string.loading_fail_dialog_button, new PendingTasksClickListener(
                PreDownLoadActiviry.this));
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogCancelListener(PreDownLoadActiviry.this));
        if (!isFinishing() && !isActivityDestroyed()) {
            dialog.show();
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new DownloadHandler(this);

    /**
     * 下载状态处理通知
     *
     * @param what
     * @param progress
     * @param status
     */
    void sendStatusMessage(int what, int progress, int status) {
        // obtainMessage takes a pooled message with arg1 set to progress and arg2 to status.
        // sendToTarget queues it, so DownloadHandler handles it on the handler's thread rather
        // than on the caller's thread.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = progress;
        msg.arg2 = status;
        msg.sendToTarget();
    }

    public void onDownloadClick(DownloadTask task) {
        // Tasks that are null or have no URL are ignored.
        if (task != null && !TextUtils.isEmpty(task.downloadUrl)) {
            // Type 1 resumes the download at once and saves a record. Types 2 and 3 ask first
            // through showInstallDialog, and any other value does nothing.
            switch (downloader.getConnectionType()) {
                case 1:
                    // 任务开始下载
                    org.zendezo.core.DownloadControl.resume(task.downloadUrl);
                    saveTransferRecord(task);
                    break;
                case 2:
                case 3:
                    showInstallDialog(task.downloadUrl, task);
                    break;
                default:
                    break;
            }
        }
    }


    public void showInstallDialog(final String downloadUrl, final DownloadTask task) {
        // Unlike the other dialogs, this one does not replace a dialog that is already showing, so
        // a second click while one is open is ignored. It also skips the finishing check.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(R.string.install_tips);
            builder.setPositiveButton(R.string.loading_fail_dialog_button, new DeleteTaskClickListener(PreDownLoadActiviry.this, task));
            builder.setNegativeButton(R.string.continue_download, new CancelTaskClickListener(PreDownLoadActiviry.this, task));
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new PreDownLoadCancelListener(PreDownLoadActiviry.this));
            dialog.show();
        }
    }

    @TargetApi(11)
    public void setLightStatusBar(boolean isLightStatusBar) {
        // M is API 23. The current flags are read first, so only bit 0x00002000 is set or cleared
        // and all other bits are kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (isLightStatusBar) {
                    ui |= 0x00002000;
                } else {
                    ui &= ~0x00002000;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    private org.zendezo.core.event.FileDownloadStatusListener packageListener = new DownloadErrorListener(this);
    private org.zendezo.core.event.TaskListener packageObserver = new EmptyDownloadListener(this);
    private DownloadEventListener stateListener = new DownloadResultListener(this);


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.predownloadlayout_2_0);
        setStatusBarTransparent();
        setLightStatusBar(true);
        downloader = new NetworkUtils(this);


        titleBar = (XUINavigationBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.running_tasks));
        titleBar.setTitleColor(getResources().getColor(R.color.local_white));
        titleBar.setButtonsVisible(true, false);
        titleBar.setLeftBtnBackgroundResource(R.drawable.pre_download_back);
        titleBar.setListener(new PreDownLoadCallback(this));
        listView = (ListView) findViewById(R.id.task_list);
        emptyText = (TextView) findViewById(R.id.no_task_text);
        // The listeners are registered before the load thread starts, so events raised while it
        // runs already have a receiver.
        registerListeners();
        if (!TransferApplication.initialized) {
            startLoadThread();
        }
        // A snapshot taken once at creation.
        networkType = downloader.getConnectionType();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy, while the instances are still registered.
        unregisterListeners();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
