/*
 * Runs the screen that lists apps received from another device and lets the user install,
 * download, open or clear them. The list view is filled from a ContactStore service that
 * updateList refreshes; the store, download and install managers report back through callback
 * objects built in the constructor and registered in onCreate. installAllApp starts a batch,
 * installing only the first selected item when the accessibility route is used and leaving the
 * rest to installNextApp, and every item at once when silent install is available. Downloads go
 * through prepareAddDownFile or prepareAddDownFileForTuijian, which check the connection type and
 * record each task with DownloadTaskManager. A header above the list shows either a recommendation
 * grid or an ad pager that EventBus results fill in. onDestroy undoes every registration made in
 * onCreate and stops the main-thread handler and the poll timer.
 */
package com.qihoo360.transfer.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.settings.WifiConfigStore;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.DownloadItem;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.download.net.DownloadEventListener;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetAppInfo;
import com.qihoo360.transfer.download.net.NetState;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.model.ChangeListener;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.recovery.RootAuthorizer;
import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.ui.view.XUIMoreReceiveSoftListView;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.InstallListener;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.TransferUtils;
import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.utils.AdvTypeConfig;
import com.dalrira.adv.cloneit.view.AdvFlurryView;
import com.dalrira.adv.cloneit.view.AdvGpContentView;
import com.dalrira.adv.cloneit.view.AdvGpInstallView;
import com.dalrira.adv.cloneit.view.AdvSendDataView;
import com.dalrira.adv.help.AdvType;
import com.dalrira.adv.help.entity.AdvData;
import com.dalrira.adv.help.eventbus.AdvEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that holds the list view, its selection state and the auto-install flags. Many small
 * listener and task classes receive this activity and call back into its package-private methods,
 * so those methods run on the main thread through mHandler or UI callbacks.
 */
@SuppressLint("NewApi")
public class ReceiveSoftActivity extends Activity {


    /**
     * Released in onDestroy when set; nothing in this class assigns it.
     */
    private com.qihoo360.transfer.recovery.RootAuthorizer mRootAuther;

    /**
     * Full pool of recommendation items that getClickList draws from; it is read as DownloadItem
     * entries and must be set before getClickList runs.
     */
    ArrayList huanyihuanListAll = null;
    /**
     * Local broadcast receiver that is unregistered when a batch install starts and again in
     * onDestroy; each step checks it for null first.
     */
    private BroadcastReceiver messageReceiver;
    private XUINavigationBar xUINavigationBar = null;
    XUIMoreReceiveSoftListView xUIMoreReceiveSoftListView = null;
    LinearLayout llNone = null;
    private ChangeListener appMgrListener;
    private LinearLayout mGuideRootLayout = null;
    private ImageView ivLoading = null;
    /**
     * Receiver field for root readiness; no code in this class registers it.
     */
    private BroadcastReceiver mRootReadyBroadcastReceiver;
    private static final int MSG_NET_REQ_BACK = 1101;
    private static final int MSG_BTN_CLICK = 1001;



    public static final String ACTION_INSTALL_APP_RECEIVE = "com.qihoo360.transfer.autoinstallapp";
    //request type
    private static final int LOCAL_APP = 0;
    private static final int FLASH_APP = 1;
    private static final int TJ_APP = 2;
    private static final int SJ_APP = 3;
    /**
     * Handler bound to the main looper, so every delayed task posted here runs on the UI thread;
     * onDestroy clears all its callbacks and messages.
     */
    Handler mHandler;
    /**
     * Screen wake lock created and acquired in each onResume and released in onPause.
     */
    private PowerManager.WakeLock wl = null;



    private static final int STATUS_APP_INSATLLED = 33;

    private Button installAllAppButton;
    private RelativeLayout selectallLayout;
    /**
     * Read from the "startIt" intent extra in onCreate, false when the extra is missing.
     */
    boolean startIt = false;
    private final String TAG;


    /**
     * Builds the handler and all callback objects before onCreate so they exist when onCreate
     * registers them. Each callback holds this activity, which is why onDestroy must remove every
     * one of them from its manager.
     */
    public ReceiveSoftActivity() {
        super();
        TAG = "ReceiveSoftActivity";
        mHandler = new ReceiveSoftHandler(this, Looper.getMainLooper());
        iAppInstallManagerListener = new ReceiveSoftItemCallback(ReceiveSoftActivity.this);
        iAppStatusListener = new ReceiveSoftDownloadCallback(ReceiveSoftActivity.this);
        mOnFileDownloadStatusListener = new DownloadStatusCallback(ReceiveSoftActivity.this);
        pagerAdapter = new AdvPagerAdapter(ReceiveSoftActivity.this);
    }

    /**
     * Recovery controller singleton taken from the application instance when the activity object
     * is created.
     */
    final com.qihoo360.transfer.recovery.ApkRecoverer controller = com.qihoo360.transfer.recovery.ApkRecoverer.getInstance(TransferApplication.getInstance());

    /**
     * Posts an EmptyRunnable to the main thread after a 2000 ms delay.
     */
    private void autoDownLoadApp() {
        mHandler.postDelayed(new EmptyRunnable(this), 2000);
    }

    /**
     * From API 19 the content is laid out under a translucent status bar. The visibility change
     * listener is cleared so nothing reacts to later system UI changes.
     */
    private void setStatusBarTransparent() {    //针对4.4以上版本
        if (Build.VERSION.SDK_INT >= 19){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * On API 23 and above, true sets the light-status-bar flag so the system draws dark icons and
     * false clears it. The other visibility bits are read first and kept; below API 23 the call
     * does nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0以上
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Schedules AutoInstallContinueTask 2000 ms later on the main thread; onResume calls this each
     * time the screen returns.
     */
    private void checkInstallState() {


        mHandler.postDelayed(new AutoInstallContinueTask(this), 2000);
    }

    /**
     * Three cases: root available and granted hides the root guide, marks bIsRoot and reloads the
     * list; root available but not granted does nothing; root unavailable posts CheckInitTask 20
     * ms later.
     */
    final void checkIsInit() {

        if (RootAuthorizer.isRootAvailable()) {
            if (RootAuthorizer.isRootGranted(this)) {
                mGuideRootLayout.setVisibility(View.GONE);
                this.bIsRoot = true;
                updateList();
            }
        } else {
            mHandler.postDelayed(new CheckInitTask(this), 20);
        }
    }

    /**
     * Shows the spinner first and runs the refresh task 500 ms later. Because the handler runs on
     * the main thread, posting rather than running inline lets the spinner draw before the work
     * starts.
     */
    final void delAllCache() {

        displayLoading(true);
        mHandler.postDelayed(new ReceiveSoftRefreshTask(this), 500);
    }

    /**
     * Same pattern as delAllCache: spinner on, then ReceiveSoftRemoveFilesTask after 500 ms on the
     * main thread.
     */
    final void deleteAllInstalledApp() {
        displayLoading(true);
        mHandler.postDelayed(new ReceiveSoftRemoveFilesTask(this), 500);
    }

    /**
     * A new rotation around the view's centre, 0 to 360 degrees in 1000 ms, linear and repeated
     * forever, is started on each show. Hiding clears it so the animation does not keep running on
     * a gone view.
     */
    final void displayLoading(boolean show) {

        if (show) {
            Animation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            ivLoading.startAnimation(rotateAnimation);
        } else {
            ivLoading.clearAnimation();
        }

        ivLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Recommendation header, inflated in onCreate only when TransferApplication.initialized is
     * false.
     */
    View tj_headView = null;
    /**
     * Ad header that holds the ViewPager, inflated in onCreate only when
     * TransferApplication.initialized is true.
     */
    private FrameLayout googleDevView = null;

    /**
     * Ad entries for the pager, replaced as a whole by showTempDataView and by a non-empty ad
     * event.
     */
    private List mAdvList = new ArrayList();
    private ViewPager viewPager = null;
    private PagerAdapter pagerAdapter;
    /**
     * Number of ad group requests started; onEventMainThread keeps polling after empty results
     * until this exceeds 10.
     */
    int count = 0;
    /**
     * Ad card views built by showView; it is created lazily on the first card and cleared on each
     * rebuild.
     */
    List advListView;
    AdvType advType;
    /**
     * Drives PollTimerTask every 10 s after the first ad request; it is cancelled once ads arrive,
     * after more than 10 empty replies, or in onDestroy.
     */
    Timer timer = new Timer();
    private org.zendezo.core.event.FileDownloadStatusListener mOnFileDownloadStatusListener;
    ArrayList mItemList;


    /**
     * Tracks whether tj_headView is detached, so setTuijianApp adds it only once; onCreate sets it
     * to false after attaching a header.
     */
    boolean headViewHidden = true;//默认是不显示

    boolean noData = true;//if no listItem

    TimerTask task = new PollTimerTask(this);


    /**
     * Hands the URL to DownloadControl.detect, and DownloadDetectListener receives the outcome
     * asynchronously.
     */
    public void addDownFile(String str) {

        org.zendezo.core.DownloadControl.detect(str, new DownloadDetectListener(this));
    }

    /**
     * Returns up to four items that follow the item whose itemId equals num, wrapping to the start
     * of the pool. Example with ids 1..6 and num 3: items 4, 5 and 6 are collected after the
     * match, then the second loop adds item 1, giving 4, 5, 6, 1. If no id matches, times reaches
     * the pool size only at the last item, so the first loop adds nothing and the result is the
     * first four items.
     */
    protected ArrayList getClickList(int num) {

        ArrayList clickList = new ArrayList();
        int all_count = huanyihuanListAll.size();
        int count = 0;
        boolean flag = false;
        int times = 0;
        for (DownloadItem item : (ArrayList<DownloadItem>) huanyihuanListAll) {
            if (item.itemId == num) {
                flag = true;
                continue;
            } else if (count == 4) {
                break;
            }

            if (flag) {
                clickList.add(item);
                count++;
            }
            // times counts only non-matching items, because the match hits continue before this
            // step.
            times++;
            if (times == all_count) {
                flag = true;
            }
        }

        // Wrap-around step: tops the result up to four from the start of the pool.
        if (count < 4) {
            for (DownloadItem item : (ArrayList<DownloadItem>) huanyihuanListAll) {
                if (count == 4) {
                    break;
                }
                clickList.add(item);
                count++;
            }
        }
        return clickList;
    }

    /**
     * Finishes after the default back handling and applies the custom exit animation pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
    }

    /**
     * Last selection read from the list view; several methods overwrite it, and
     * updateSelectedState merges it back.
     */
    List softItems = null;


    /**
     * True while a one-by-one batch install is running. installNextApp only proceeds while it is
     * set, and it is cleared when the selection runs out, by a direct recommendation install, or
     * in onDestroy.
     */
    boolean autoInstallAppWorking = false;
    /**
     * Reset in onResume and set by installNextApp when another item is handed off for install.
     */
    boolean autoInstallState = false;
    private com.qihoo360.transfer.download.net.NetState receiver;

    /**
     * Loads the app list on a FetchSoftListThread so the UI thread is not blocked.
     */
    final void loadAppList() {


        Thread loadThread = new FetchSoftListThread(this);
        loadThread.start();
    }

    boolean hadNormalData = true;
    boolean hadNormalFlashData = true;
    /**
     * Store service looked up in onCreate; appMgrListener is registered on it only when the lookup
     * returns non-null.
     */
    ContactStore iNeedInstallAppMgr = null;
    private boolean bIsRoot = false;

    private FrameLayout.LayoutParams layoutParams = null;

    private AlertDialog xalertDialog = null;

    /**
     * When silent install is not possible, looks for this package's AutoInstallAppService among
     * the enabled generic-feedback accessibility services. If it is missing, shows a dialog that
     * cannot be dismissed by touching outside, whose positive button leads to settings. Nothing
     * happens when silent install works or the service is already on.
     */
    private void showInstallAppServicesDialog() {
        if (!WifiConfigStore.canSilentInstall()) {
            AccessibilityManager manager = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isEnabledRecovery = false;
            for (AccessibilityServiceInfo requestedService :
                    manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
                if (requestedService.getId().equals(getPackageName() +
                        "/com.qihoo360.accessibility.AutoInstallAppService")) {
                    isEnabledRecovery = true;
                    break;
                }
            }

            if (!isEnabledRecovery) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
                builder.setTitle(getString(R.string.accesibility));
                builder.setMessage(getString(R.string.enable_accessibility_msg));
                builder.setPositiveButton(R.string.set_accessibility, new AccessibilitySettingsClickListener(ReceiveSoftActivity.this));
                builder.setNegativeButton(R.string.mdm_cloud_pat_btn_cancel, new EmptyClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new EmptyCancelListener(this));
                dialog.show();
                return;
            }
        }

    }

    /**
     * Opens the system accessibility settings screen.
     */
    private void setAccessbility() {
        Intent accessibilityIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(accessibilityIntent);
    }


    /**
     * Starts a ReceiveSoftConnectThread with the path and package, and returns false at once
     * without waiting for it.
     */
    private boolean installAppBySystemPriv(String detailfilepath, String packageName) {
        Log.e("PRIV", "installAllAppBySystemPriv = " + detailfilepath);
        new ReceiveSoftConnectThread(ReceiveSoftActivity.this, detailfilepath, packageName).start();
        return false;
    }


    /**
     * Two routes. Without silent install, the accessibility service is required: if it is off, a
     * dialog is shown and the method returns. Otherwise only the first selected app is installed
     * and a flag is stored so the batch can go on through installNextApp. With silent install,
     * every selected app is queued in one loop.
     */
    final void installAllApp() {

        if (!WifiConfigStore.canSilentInstall()) {

            // automatic installation needs the accessibility service to be enabled
            AccessibilityManager manager = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isEnabledRecovery = false;
            for (AccessibilityServiceInfo requestedService :
                    manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
                if (requestedService.getId().equals(getPackageName() +
                        "/com.qihoo360.accessibility.AutoInstallAppService")) {
                    isEnabledRecovery = true;
                    break;
                }
            }

            if (!isEnabledRecovery) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
                builder.setTitle(getString(R.string.accesibility));
                builder.setMessage(getString(R.string.enable_accessibility_msg));
                builder.setPositiveButton(R.string.set_accessibility, new AccessibilitySettingsClickListener2(ReceiveSoftActivity.this));
                builder.setNegativeButton(R.string.mdm_cloud_pat_btn_cancel, new EmptyClickListener3(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new EmptyCancelListener3(this));
                dialog.show();
                return;
            }

            // An empty selection shows a "select an apk" dialog instead of installing.
            softItems = xUIMoreReceiveSoftListView.getAllSelectedItem();
            if (softItems.size() > 0) {
                SharedPreferences sharedPrefs = getSharedPreferences("autoinstll", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                String detailfilepath = null;
                String packagName = null;

                // The local receiver is dropped before the batch starts and is not registered
                // again here.
                if (messageReceiver != null) {
                    LocalBroadcastManager.getInstance(ReceiveSoftActivity.this).unregisterReceiver(messageReceiver);
                    Log.e("INSTALL", "unregisterReceiver install");
                }
                autoInstallAppWorking = true;
                AppItem appItem = (AppItem) softItems.get(0);
                detailfilepath = appItem.filePath;
                packagName = appItem.packageName;

                // Stores true under the key held in localIp in the "autoinstll" preferences;
                // commit writes synchronously, so the flag is on disk before the install intent or
                // task starts.
                editor.putBoolean(TransferApplication.getInstance().localIp, true);
                editor.commit();
                installAppByNomal(detailfilepath, packagName, appItem.isFlashApp ? 1 : 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
                builder.setTitle(getString(R.string.no_data));
                builder.setMessage(getString(R.string.select_install_apk));
                builder.setPositiveButton(R.string.mdm_pkg_dialog_confirm, new EmptyClickListener2(ReceiveSoftActivity.this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new EmptyCancelListener2(this));
                dialog.show();

            }

        } else {
            // Silent route: no accessibility check and no preference flag; each selected item goes
            // straight to installAppByNomal.
            softItems = xUIMoreReceiveSoftListView.getAllSelectedItem();

            for (AppItem appItem : (List<AppItem>) softItems) {
                installAppByNomal(appItem.filePath, appItem.packageName, appItem.isFlashApp ? 1 : 0);
            }


        }
    }

    /**
     * Installs one APK. An empty path does nothing and a missing file shows a toast. With silent
     * install, an InstallTask is queued, the row is refreshed as installing (state 101, not
     * clickable, unchecked) and the package is put in the application cache with value 1.
     * Otherwise the row is set to retry (state 5, clickable, unchecked) and the system package
     * installer is launched with an ACTION_VIEW intent for the file. The int argument does not
     * change which path is taken.
     */
    final void installAppByNomal(String filePath, String packageName, int i) {

        if (!TextUtils.isEmpty(filePath)) {
            File installFile = new File(filePath);
            if (installFile.exists()) {
                if (WifiConfigStore.canSilentInstall()) {
                    InstallTask pair = new InstallTask();
                    pair.apkPath = filePath;
                    pair.packageName = packageName;
                    InstallTaskManager.getInstance().addInstallTask(pair);
                    AppItem item2 = new AppItem();
                    item2.packageName = packageName;
                    item2.statusText = getString(R.string.installing);
                    item2.detail = "";
                    item2.itemType = 2;
                    item2.state = 101;
                    item2.clickable = false;
                    item2.checked = false;
                    xUIMoreReceiveSoftListView.refreshItem(item2, true);
                    TransferApplication.getInstance().cache.put(packageName, 1);
                } else {
                    AppItem item2 = new AppItem();
                    item2.packageName = packageName;
                    item2.statusText = getString(R.string.retry);
                    item2.detail = "";
                    item2.itemType = 2;
                    item2.state = 5;
                    item2.clickable = true;
                    item2.checked = false;
                    xUIMoreReceiveSoftListView.refreshItem(item2, true);
                    Uri uri = Uri.fromFile(installFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK lets the installer start as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                switch (i) {
                    default:
                        break;
                }
            } else {
                Toast.makeText(ReceiveSoftActivity.this, getString(R.string.file_no), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Adds one row per locally known flash app: the label comes from resources, version falls back
     * to "0" when versionCode is null, and sizes start at 0. The list is refreshed before the
     * remote flash app request, so local rows show at once and FlashDataCallback handles the
     * reply. The accessibility prompt runs last on each call.
     */
    final void loadLocalFlashData() {
        List<NetAppInfo> appDatas = DownloadConfig.getLocalFlashApps();
        if (appDatas != null) {
            for (NetAppInfo appData : appDatas) {
                final AppItem appItem = new AppItem();
                appItem.title = getString(R.string.flash_app_label);
                appItem.detail = "";
                appItem.iconUrl = appData.iconUrl;
                appItem.fileName = appData.fileName;
                appItem.packageName = appData.packageName;
                appItem.url = appData.downloadUrl;
                if (appData.versionCode != null) {
                    appItem.version = appData.versionCode;
                } else {
                    appItem.version = "0";
                }
                appItem.receivedSize = 0;
                appItem.state = LOCAL_APP;
                appItem.totalSize = 0;
                appItem.isFlashApp = true;
                xUIMoreReceiveSoftListView.upsertItem(appItem);
            }
        }
        xUIMoreReceiveSoftListView.refresh();
        DownloadConfig.requestFlashApps(new FlashDataCallback(this));
        showInstallAppServicesDialog();
    }

    /**
     * Kept as a field so a second continue-install dialog is not stacked while one is showing, and
     * so installNextApp can dismiss it when the selection empties.
     */
    private AlertDialog continueInstallAlertDialog = null;

    /**
     * Shows the stop-or-continue dialog only when none is showing and at least one item is still
     * selected; cancellation is routed to AutoInstallCancelListener.
     */
    final void onShowContinueInstallConfirmDialog() {
        if (continueInstallAlertDialog == null || !continueInstallAlertDialog.isShowing()) {
            softItems = xUIMoreReceiveSoftListView.getAllSelectedItem();
            if (softItems != null && softItems.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
                builder.setTitle(getString(R.string.no_auto_install));
                builder.setMessage(getString(R.string.is_no_auto_install));
                builder.setPositiveButton(R.string.no_install, new AutoInstallStopClickListener(ReceiveSoftActivity.this));
                builder.setNegativeButton(R.string.continue_send, new InstallAllClickListener(ReceiveSoftActivity.this));
                continueInstallAlertDialog = builder.create();
                continueInstallAlertDialog.setCanceledOnTouchOutside(false);
                continueInstallAlertDialog.setOnCancelListener(new AutoInstallCancelListener(ReceiveSoftActivity.this));
                continueInstallAlertDialog.show();
                return;
            }
        }

    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launch activity. The resulting
     * exception from setFlags, like any failure to start the activity, is caught and shown as an
     * "open error" toast.
     */
    final void openApp(String str) {
        try {
            Intent mIntent = new Intent();
            mIntent = getPackageManager().getLaunchIntentForPackage(str);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(this, "open error", Toast.LENGTH_SHORT).show();
            Log.e("ReceiveSoftActivity", "Open App error " + android.util.Log.getStackTraceString(e));

        }
    }

    List listAppItem = null;

    /**
     * Records a fresh download task with state 0 and downloaded size 0 and the given type. Type 4
     * stores the upgrade URL and upgrade file name instead of the normal ones. Flash apps keep
     * their remote icon URL, other apps keep the local icon path.
     */
    final void saveDownLoadFileToDB(AppItem item, int type) {
        DownloadTask task = new DownloadTask();
        task.setSourceType("1");
        task.setFileVersion(item.version);
        if (type != 4) {
            task.setUrl(item.url);
            task.setFileName(item.fileName);
        } else {
            task.setUrl(item.upgradeUrl);
            task.setFileName(item.upgradeFileName);
        }
        if (item.isFlashApp) {
            task.setIconUrl(item.iconUrl);
        } else {
            task.setIconUrl(item.iconPath);
        }
        task.setFileType(type + "");
        task.setOtherName(item.packageName);
        task.setFileSize(item.totalSize);
        task.setDownloadState(0);
        task.setDownloadSize(0L);
        DownloadTaskManager.getInstance(this).addOrUpdateTask(task);
    }

    /**
     * Batch form of saveDownLoadFileToDB for prepared tasks.
     */
    final void insertDB(List taskList) {
        DownloadTaskManager.getInstance(this).addOrUpdateTasks(taskList);

    }


    /**
     * Null or fewer than four items removes the recommendation header and marks it hidden.
     * Otherwise the header is attached once when hidden (kept GONE when
     * TransferApplication.initialized is true), and the grid adapter and replace-click handler are
     * rebuilt on every call, so the grid follows the latest list.
     */
    final void setTuijianApp(ArrayList installList) {

        mItemList = installList;

        if (mItemList == null || (mItemList != null && mItemList.size() < 4)) {

                xUIMoreReceiveSoftListView.removeHeaderView(tj_headView);
                headViewHidden = true;

            return;
        }


        if (headViewHidden) {

                xUIMoreReceiveSoftListView.addHeaderView(tj_headView);

            if (TransferApplication.initialized) {

                    tj_headView.setVisibility(View.GONE);

            }
            headViewHidden = false;
        }
        GridView grid = (GridView) findViewById(R.id.item_grid);
        grid.setOnItemClickListener(new AppItemClickListener(this));
        AppListAdapter adapter = new AppListAdapter(this, this);
        grid.setAdapter(adapter);
        RelativeLayout replaceLayout = (RelativeLayout) findViewById(R.id.replace_layout);
        replaceLayout.setOnClickListener(new ReplaceAppClickListener(this, adapter));


    }

    /**
     * Shows the bottom install-all bar only while at least one item is selected; a null selection
     * hides it.
     */
    public void setInstallAllButtonEnable() {
        softItems = xUIMoreReceiveSoftListView.getAllSelectedItem();

        if (softItems != null && softItems.size() > 0) {
            selectallLayout.setVisibility(View.VISIBLE);
        } else {
            selectallLayout.setVisibility(View.GONE);
        }


    }


    ImageButton selectButton;

    /**
     * true selects every row, false clears them all.
     */
    final void selectOrunSelectAllApp(boolean selectedAll) {
        if (selectedAll) {
            xUIMoreReceiveSoftListView.selectAll();
        } else {
            xUIMoreReceiveSoftListView.deselectAll();
        }
    }

    /**
     * Clear-cache confirmation that cannot be dismissed by an outside touch;
     * ReceiveSoftClearCacheListener acts on confirm.
     */
    public void showClearAllDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(R.string.clear_cache);
        builder.setMessage(R.string.clear_cache_content);
        builder.setPositiveButton(R.string.mdm_pkg_dialog_confirm, new ReceiveSoftClearCacheListener(ReceiveSoftActivity.this));
        builder.setNegativeButton(R.string.mdm_pkg_dialog_cancel, new ReceiveSoftNoOpDialogListener(ReceiveSoftActivity.this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * A flash app counts as cancellable when its state is 103, and any other app when its status
     * text equals the accept string. With none, a toast is shown instead of the confirmation
     * dialog.
     */
    final void showAskAcceptDialog() {
        boolean hasInstallable = false;
        for (AppItem appItem : (List<AppItem>) xUIMoreReceiveSoftListView.getAllItems()) {
            if (appItem.isFlashApp) {
                if (appItem.state == 103) {
                    hasInstallable = true;
                    break;
                }
            } else {
                if (appItem.statusText.equals(getString(R.string.accept))) {
                    hasInstallable = true;
                    break;
                }
            }
        }
        if (!hasInstallable) {
            Toast.makeText(ReceiveSoftActivity.this, getString(R.string.no_accept_uninstall), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setTitle(getString(R.string.title_menu_cancel_all));
            builder.setMessage(getString(R.string.cancel_all_new_file));
            builder.setPositiveButton(R.string.mdm_pkg_dialog_confirm, new ReceiveSoftDeleteAllListener(ReceiveSoftActivity.this));
            builder.setNegativeButton(R.string.mdm_pkg_dialog_cancel, new ReceiveSoftNoOpClickListener(ReceiveSoftActivity.this));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new ReceiveSoftCancelListener(ReceiveSoftActivity.this));
            dialog.show();
        }


    }

    /**
     * Builds the screen in order: window flags, navigation bar, buttons, list header, list
     * listeners, initial load, network receiver and download and install listeners. Each
     * registration made here is removed in onDestroy.
     */
    @Override
    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.xui_receive_soft_main);

        setStatusBarTransparent();

        setDarkStatusIcon(true);
        // Created before any download path runs, because prepareAddDownFile and
        // prepareAddDownFileForTuijian read the connection type from it.
        netUtils = new NetworkUtils(ReceiveSoftActivity.this);

        iNeedInstallAppMgr = (ContactStore) ServiceLocator.getInstance(this).getService(ContactStore.class);
        xUINavigationBar = (XUINavigationBar) findViewById(R.id.receive_soft_title);

        xUINavigationBar.setTitle(getResources().getString(R.string.receive_file));
        xUINavigationBar.setTitleColor(getResources().getColor(R.color.title_bar_title_color));
        xUINavigationBar.setButtonsVisible(true, true);
        xUINavigationBar.setLeftBtnBackgroundResource(R.drawable.back_title_bar);
        xUINavigationBar.setRightTitle(getResources().getString(R.string.cancel_all));
        xUINavigationBar.setRightTitleColor(getResources().getColor(R.color.app_item_name_font_color));
        xUINavigationBar.setListener(new ReceiveSoftActionListener(ReceiveSoftActivity.this));

        installAllAppButton = (Button) findViewById(R.id.install_all);
        installAllAppButton.setOnClickListener(new InstallAllViewClickListener(ReceiveSoftActivity.this));

        selectButton = (ImageButton) findViewById(R.id.select_btn);

        findViewById(R.id.select_btn).setOnClickListener(new ReceiveSoftSelectAllListener(ReceiveSoftActivity.this));
        selectallLayout = (RelativeLayout) findViewById(R.id.select_rl);

        Intent i = getIntent();
        startIt = i.getBooleanExtra("startIt", false);


        delList = new ArrayList<NetAppInfo>();

        xUIMoreReceiveSoftListView = (XUIMoreReceiveSoftListView) findViewById(R.id.xxuireceive_soft_list);

        //tj
        if (!TransferApplication.initialized) {
            LayoutInflater tj_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tj_headView = tj_inflater.inflate(R.layout.layout_tuijian_item1_swipe_item, null);
            xUIMoreReceiveSoftListView.addHeaderView(tj_headView);
        } else {

            LayoutInflater googleDevInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            googleDevView = (FrameLayout) googleDevInflater.inflate(R.layout.layout_receive_activity_gp, null);
            xUIMoreReceiveSoftListView.addHeaderView(googleDevView);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setVisibility(View.GONE);
            advType = AdvTypeConfig.ME;

            // Ads are only shown when debugEnabled: cached ads are displayed at once, and with a
            // network a fresh request starts, EventBus subscribes for the reply and PollTimerTask
            // repeats every 10 s.
            if (TransferApplication.debugEnabled) {

                    if (PreDownLoadActiviryHW.getAdvListTemp() != null && PreDownLoadActiviryHW.getAdvListTemp().size() > 0) {
                        showTempDataView();
                    }

                    if (NetworkUtils.getNetworkType() != 0) {
                        EventBus.getDefault().register(this);
                        QikuAdv.getInstance().beginRequestAdvGroup(advType);
                        count++;

                        android.util.Log.e("ReceiveSoftActivity", "start RequestAdvGroup + " + count);
                        //10s
                        timer.schedule(task, 10 * 1000, 10 * 1000);
                    }


            }
        }

        // Marks the header as attached so setTuijianApp does not add it a second time.
        headViewHidden = false;
        xUIMoreReceiveSoftListView.attachAdapter();
        xUIMoreReceiveSoftListView.setListener(new SoftItemActionListener(ReceiveSoftActivity.this));
        xUIMoreReceiveSoftListView.setSelectedListener(new SelectAllListener(ReceiveSoftActivity.this));
        xUIMoreReceiveSoftListView.setShowInstallAppSelectedListener(new InstallAllListener(ReceiveSoftActivity.this));

        llNone = (LinearLayout) findViewById(R.id.layout_none);

        ivLoading = (ImageView) findViewById(R.id.iv_loading);


        appMgrListener = new AppListLoadListener(this);
        if (iNeedInstallAppMgr != null) {
            iNeedInstallAppMgr.addListener(appMgrListener);
        }


        // Loads the list once the list view and spinner are bound, since updateList uses both.
        updateList();

        // Listens for connectivity broadcasts; NetStateChangeListener gets the changes and the
        // receiver is unregistered in onDestroy.
        receiver = new com.qihoo360.transfer.download.net.NetState(this);
        IntentFilter intf = new IntentFilter();
        intf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intf);
        receiver.setNetStateListener(new NetStateChangeListener(this));

        //download
        org.zendezo.core.DownloadControl.addFileStatusListener(mOnFileDownloadStatusListener);
        DownloadManager.getInstance().addDownloadListener(iAppStatusListener);

        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);


    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);

    }

    /**
     * Clears pending handler work first so no posted task runs against a destroyed activity. Then
     * it stops the ad timer and EventBus, saves the store, and removes each listener and receiver
     * that onCreate added.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();
        EventBus.getDefault().unregister(this);
        if (mRootAuther != null) {
            mRootAuther.release();
        }
        ContactStore iappmgr = (ContactStore) ServiceLocator.getInstance(this).getService(ContactStore.class);
        if (iappmgr != null) {
            iappmgr.save();
            if (appMgrListener != null) {
                iappmgr.removeListener(appMgrListener);
            }
        }
        // Ends any batch in progress so later callbacks do not continue it.
        autoInstallAppWorking = false;
        Log.e("ReceiveSoftActivity", "onDestroy IS_AUTO_INSTALL = false");
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(ReceiveSoftActivity.this).unregisterReceiver(messageReceiver);
            Log.e("INSTALL", "unregisterReceiver install");
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (iAppStatusListener != null) {
            DownloadManager.getInstance().removeDownloadListener(iAppStatusListener);
        }
        if (mOnFileDownloadStatusListener != null) {
            org.zendezo.core.DownloadControl.removeFileStatusListener(mOnFileDownloadStatusListener);
        }
        if (iAppInstallManagerListener != null) {
            InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
        }
        super.onDestroy();
    }


    /**
     * EventBus calls this on the main thread for each ad result. Missing or empty data cancels
     * polling only once more than 10 requests have gone out. Real data always cancels it; for ad
     * group mid 120 the data is cached in PreDownLoadActiviryHW and shown.
     */
    public void onEventMainThread(AdvEvent advEvent) {
        Log.e("ReceiveSoftActivity", "onEventMainThread");
        if (advEvent.advType == null) {
            Log.e("ReceiveSoftActivity", "event.advType = null");
            if (count > 10)
                timer.cancel();
        } else if (advEvent.advDatas == null) {
            Log.e("ReceiveSoftActivity", "event.advDatas = null");
            if (count > 10)
                timer.cancel();
        } else if (advEvent.advDatas.size() == 0) {
            Log.i("ReceiveSoftActivity", "event.advDatas.size() = 0");
            if (count > 10)
                timer.cancel();
        } else {
            timer.cancel();
            Log.e("ReceiveSoftActivity", "event.advDatas.size() = " + advEvent.advDatas.size());
            Log.d("ReceiveSoftActivity", "onEventMainThread.debug advDatas = " + advEvent.advDatas.toString());
            switch (advEvent.advType.getMid()) {
                case 120:
                    mAdvList.clear();
                    mAdvList.addAll(advEvent.advDatas);
                    PreDownLoadActiviryHW.setAdvDataTemp(mAdvList, advEvent.advType);
                    showView(advEvent.advType);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Shows ads cached from an earlier load so the pager can fill before a new request returns.
     */
    private void showTempDataView() {
        mAdvList.clear();
        mAdvList.addAll(PreDownLoadActiviryHW.getAdvListTemp());
        showView(PreDownLoadActiviryHW.getAdvType());
    }

    /**
     * Rebuilds the card views from mAdvList: sid 8 becomes a tracked AdvFlurryView, sid 3 a
     * content or install view chosen by the native ad type (skipped when googleAd or nativeAd is
     * null), and any other sid an AdvSendDataView with its ad tag. The pager is made visible and
     * given the adapter only when at least one card was built.
     */
    private void showView(AdvType type) {

        if (advListView != null) {
            advListView.clear();
        }
        for (AdvData data : (List<AdvData>) mAdvList) {
            if (data.sid == 8) {
                android.util.Log.d("ReceiveSoftActivity", "1  data = " + data.title);
                AdvFlurryView view = new AdvFlurryView(this);
                view.setCardData(data, type);
                view.setTrackingView();
                if (advListView == null) {
                    advListView = new ArrayList();
                }
                advListView.add(view);
            } else if (data.sid == 3) {
                android.util.Log.d("ReceiveSoftActivity", "2  data = " + data.title);
                if (data.googleAd != null) {

                    if (data.googleAd.nativeAd != null) {
                        if (data.googleAd.nativeAd instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                            AdvGpContentView view1 = new AdvGpContentView(this);
                            view1.setCardData(data, type);
                            if (advListView == null) {
                                advListView = new ArrayList();
                            }
                            advListView.add(view1);
                        } else {
                            AdvGpInstallView view2 = new AdvGpInstallView(this);
                            view2.setCardData(data, type);
                            if (advListView == null) {
                                advListView = new ArrayList();
                            }
                            advListView.add(view2);
                        }

                    }
                }
            } else {
                android.util.Log.d("ReceiveSoftActivity", "3  data = " + data.title);
                AdvSendDataView view3 = new AdvSendDataView(this);
                view3.setAdTagShow();
                view3.setCardData(data, type);
                if (advListView == null) {
                    advListView = new ArrayList();
                }
                advListView.add(view3);

            }
        }

        if (advListView != null && advListView.size() > 0) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            xUIMoreReceiveSoftListView.invalidate();
        }


    }

    /**
     * Releases the wake lock taken in onResume, so the screen is held only while the activity is
     * in front.
     */
    @Override
    protected void onPause() {
        wl.release();
        super.onPause();
    }

    /**
     * A new dim-screen wake lock that also wakes the screen is taken on each resume. The
     * continue-install check is scheduled, and the select-all button is synced with the list's
     * current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wl = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
        wl.acquire();
        autoInstallState = false;

        checkInstallState();
        boolean isAllSelected = xUIMoreReceiveSoftListView.isAllSelected();
        selectButton.setSelected(isAllSelected);


    }

    private boolean hasShown = false;

    /**
     * Set on any focus change, gain or loss.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasShown = true;
    }

    /**
     * Turns on the spinner, then refreshes the store and reinitializes the list view. If the store
     * service is missing, the list is not reinitialized.
     */
    private void updateList() {

        displayLoading(true);

        ContactStore iappmgr = (ContactStore) ServiceLocator.getInstance(this).getService(ContactStore.class);
        if (iappmgr != null) {
            iappmgr.refresh();
            xUIMoreReceiveSoftListView.init();

        }

    }

    /**
     * Pushes the remembered selection back into the list view; it returns false when there is
     * nothing to merge.
     */
    private boolean updateSelectedState() {
        if (softItems != null && softItems.size() > 0) {
            return xUIMoreReceiveSoftListView.mergeItems(softItems);
        }
        return false;
    }

    NetworkUtils netUtils = null;
    private InstallListener iAppInstallManagerListener;
    private DownloadEventListener iAppStatusListener;

    /**
     * Runs when the type is 4 or the item has a URL; latestVersion, if set, replaces version.
     * Connection type 0 shows a toast, 1 starts the download at once, and 2 and 3 ask through
     * showWifiTypeDownDialog first. For type 4 the upgrade URL is used and always saved. Otherwise
     * the record is saved only when bIsSaveToDb is false; for example, a call with true starts the
     * download without writing the record.
     */
    public void prepareAddDownFile(final AppItem item, boolean bIsSaveToDb, final int i) {
        if (i == 4 || !TextUtils.isEmpty(item.url)) {
            if (!TextUtils.isEmpty(item.latestVersion)) {
                item.version = item.latestVersion;
            }
            switch (netUtils.getConnectionType()) {
                case 0:
                    Toast.makeText(ReceiveSoftActivity.this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (i == 4) {
                        Toast.makeText(ReceiveSoftActivity.this, getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
                        addDownFile(item.upgradeUrl);
                        saveDownLoadFileToDB(item, i);
                    } else {
                        addDownFile(item.url);
                        if (!bIsSaveToDb) {
                            saveDownLoadFileToDB(item, i);
                        }
                    }

                    break;
                case 2:
                case 3:
                    showWifiTypeDownDialog(bIsSaveToDb, item, i);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shared by both network-type dialogs, so only one of them shows at a time.
     */
    AlertDialog alertDialog = null;

    /**
     * Shows the confirmation only when no shared dialog is showing. The listeners get the same
     * flag, item and type so confirming can carry on with the download.
     */
    public void showWifiTypeDownDialog(final boolean bIsSaveToDb, final AppItem appItem, final int type) {

        if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setTitle(getString(R.string.network_type));
            builder.setMessage(R.string.is_confirm_download_2g_3g);
            builder.setPositiveButton(R.string.confirm_download, new DownloadConfirmClickListener(this, bIsSaveToDb, appItem, type));
            builder.setNegativeButton(R.string.stop_download, new DownloadCancelClickListener(this, type, appItem));
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new ReceiveSoftDialogCancelListener(this));
            alertDialog.show();
        }
    }

    /**
     * Recommendation variant: confirming goes to DownloadFileClickListener with the item and type,
     * and cancelling only dismisses the dialog.
     */
    public void showWifiTypeDownDialogForTuijian(final AppItem appItem, final int type) {


        if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing())) {

            alertDialog = new AlertDialog.Builder(this, 5).setTitle(getString(R.string.network_type)).setMessage(R.string.is_confirm_download_2g_3g).
                    setPositiveButton(R.string.confirm_download, new DownloadFileClickListener(this, appItem, type)).
                    setNegativeButton(R.string.mdm_ui_dialog_cancel, new DismissDialogClickListener(this)).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DismissDialogCancelListener(this));
            alertDialog.show();


        }
    }



    List delList = new ArrayList();



    /**
     * Only acts when the item already has a URL, which is then replaced by downloadUrl. A
     * completed, non-empty task whose file still exists opens the app if installed, or installs it
     * otherwise, and returns. If that file is gone, a toast is shown and a new download follows. A
     * task still downloading only shows a toast. Anything else goes through the same
     * connection-type switch as prepareAddDownFile, with SJ_APP as the type.
     */
    public void prepareAddDownFileForTuijian(final AppItem appItem, final String downloadUrl) {
        if (!TextUtils.isEmpty(appItem.url)) {
            appItem.url = downloadUrl;
            DownloadTask task1 = DownloadTaskManager.getInstance(this).getTaskByUrl(downloadUrl);
            if (task1 != null) {
                if (task1.getDownloadState() == org.zendezo.core.DownloadTask.STATUS_COMPLETED && task1.getFileSize() > 0) {
                    final String downloadedFilePath = task1.getLocalPath() + File.separator + task1.getFileName();
                    File installFile = null;
                    String filePath = downloadedFilePath;
                    if (TextUtils.isEmpty(downloadedFilePath)) {
                        Toast.makeText(ReceiveSoftActivity.this, "unknow error", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        installFile = new File(filePath);
                        if (installFile.exists()) {
                            if (TransferUtils.isAppInstalled(appItem.packageName, 0)) {
                                openApp(appItem.packageName);
                            } else {
                                installAppByNomal(filePath, task1.getOtherName(), TJ_APP);
                                // A direct recommendation install is not part of a batch, so the
                                // batch flag is cleared.
                                autoInstallAppWorking = false;
                            }
                            return;
                        } else {
                            Toast.makeText(ReceiveSoftActivity.this, getString(R.string.file_del), Toast.LENGTH_SHORT).show();
                        }


                    }
                } else if (task1.getDownloadState() == org.zendezo.core.DownloadTask.STATUS_DOWNLOADING) {
                    Toast.makeText(ReceiveSoftActivity.this, getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            switch (netUtils.getConnectionType()) {
                case 0:
                    Toast.makeText(ReceiveSoftActivity.this, getString(R.string.network_disable), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    addDownFile(appItem.url);
                    saveDownLoadFileToDB(appItem, SJ_APP);
                    Toast.makeText(ReceiveSoftActivity.this, getString(R.string.begin_download), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                case 3:
                    showWifiTypeDownDialogForTuijian(appItem, SJ_APP);

                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Hands the list to a DeleteFilesThread so the work runs off the main thread.
     */
    final void startAllDownLoad(List downDatas) {
        Thread thread = new DeleteFilesThread(this, downDatas);
        thread.start();

    }

    /**
     * Continues a batch begun by installAllApp: it does nothing unless the batch flag is set. It
     * reads the selection again; when it is empty, the batch ends and the continue dialog is
     * dismissed. When items remain, it sets the same preference flag as installAllApp and installs
     * the first selected item.
     */
    final void installNextApp() {

        if (autoInstallAppWorking) {
            Log.d("INSTALL", "");
            softItems = xUIMoreReceiveSoftListView.getAllSelectedItem();
            autoInstallAppWorking = true;
            if (softItems != null && softItems.size() == 0) {
                autoInstallAppWorking = false;
                if (continueInstallAlertDialog != null && continueInstallAlertDialog.isShowing()) {
                    continueInstallAlertDialog.dismiss();
                }
            }
            if (softItems != null && softItems.size() > 0) {
                autoInstallState = true;
                String detailfilepath = null;
                String packnamelist = null;
                SharedPreferences sharedPrefs = TransferApplication.getInstance().getSharedPreferences("autoinstll", MODE_PRIVATE);
                SharedPreferences.Editor localEditor2 = sharedPrefs.edit();
                AppItem appItem = (AppItem) softItems.get(0);
                detailfilepath = appItem.filePath;
                packnamelist = appItem.packageName;
                Log.d("INSTALL", "" + detailfilepath);
                localEditor2.putBoolean(TransferApplication.getInstance().localIp, true);
                localEditor2.commit();

                installAppByNomal(detailfilepath, packnamelist, appItem.isFlashApp ? 1 : 0);
            }
        }
    }


}
