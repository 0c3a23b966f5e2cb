/*
 * Runs the erase screen: it gathers per-category item counts, shows them in an animated list, asks
 * for confirmation through a countdown dialog, and then shows wipe progress and a reboot or
 * settings step. The mode field selects how the task callbacks (onTaskStart, onProgress, onFinish,
 * onCancel), the confirm button and the back key react, and these callbacks move it forward.
 * Counts are either copied from an existing TransferEraseActivity instance or loaded by background
 * threads, and isDataReady reports when loading has finished. Steps are sequenced by posting
 * runnables and listeners, each built with this activity, on the shared handler. A screen wake
 * lock is held from onResume to onPause.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.erase.EraseCallback;
import com.qihoo360.transfer.erase.EraseTask;
import com.qihoo360.transfer.erase.FloatingService;
import com.qihoo360.transfer.erase.SdCardEraseTask;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.ui.view.EraseListView;
import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.ui.view.LoadingDialog;
import com.qihoo360.transfer.ui.view.SmashProgresView;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.util.FileScanner;
import com.qihoo360.transfer.util.HardwareAccelerator;
import com.qihoo360.transfer.util.ReportUrls;
import com.qihoo360.transfer.util.TransferUtils;

/**
 * 自毁操作主界面
 *
 */
@SuppressLint("NewApi")
public class EraseActivity extends Activity implements View.OnClickListener, EraseCallback {

    // 扫描重试
    private static int sRetryCount = 0;
    // 确认按钮文字
    static String lastConfirmText = "";
    // 倒计时数值
    static int countdownValue = 0;
    /**
     * Kept in a field, unlike the other dialogs, which exist only as locals inside their show
     * methods.
     */
    AlertDialog countdownDialog;
    private XUINavigationBar navigationBar;
    // 扫描界面
    private LinearLayout scanLayout = null;
    // 结果界面
    private LinearLayout resultLayout = null;
    ImageView iconLeft = null;
    // 图标
    private ImageView iconRight = null;
    private TextView countText = null;
    EraseListView eraseListView = null;
    // 按钮
    Button eraseButton = null;

    /**
     * Inflated once in onCreate with no parent; updateEraseView swaps it into contentFrame on the
     * success branch and writes savedTotal into its scaned_count text.
     */
    private View completedView;
    // 粉碎进度
    SmashProgresView progressView;
    /**
     * Inflated in onCreate with no parent; bindLoadingViews takes the percent and detail texts
     * from it, and updateViews puts it into contentFrame.
     */
    View progressLayout;
    private TextView percentText = null;
    private TextView detailText = null;
    private FrameLayout contentFrame;
    // 后台任务
    private EraseTask eraseTask;
    /**
     * Both sdCardTask and eraseTask report to this activity through EraseCallback, so each
     * callback reacts according to mode, not according to which task called.
     */
    SdCardEraseTask sdCardTask;
    private View failedView;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every posted runnable may touch views.
     */
    Handler handler = new Handler();
    // 清理文件数
    long totalCount = 0;
    /**
     * Copy of totalCount taken whenever the counts are restored or recomputed; updateEraseView
     * shows it on the completion and failure pages.
     */
    private long savedTotal = 0;
    // sd卡容量
    long sdcardCount = 0;
    /**
     * Becomes the App category count when NetworkUtils.isConnected() returns true.
     */
    long dataCount = 0;

    /**
     * isDataReady requires both flags, plus the application's isReady(). loadFileCounts forces
     * dataLoaded to true after more than six failed attempts.
     */
    boolean activityLoaded = false;
    boolean dataLoaded = false;

    int pendingCount = 0;

    // 状态
    int mode = 0;
    // 清理开始
    private static final int MODE_ERASE_START = 0;
    // 扫描文件
    private static final int MODE_DEL_SD = 1;
    // 清理文件
    private static final int MODE_WIPING = 2;
    // 清理结束
    private static final int MODE_FINISHED = 3;
    /**
     * Set by updateEraseView when NetworkUtils.isConnected() is false; a confirm click in this
     * mode opens system settings instead of rebooting.
     */
    private static final int MODE_FINISH_ROOT = 4;

    /**
     * Makes ReportUrls.report(1) fire at most once per activity instance, on the first confirm
     * click that finds content.
     */
    private boolean reportSent = false;

    /**
     * Created lazily by acquireWakeLock from onResume, and released and set back to null by
     * releaseWakeLock from onPause and onCancel.
     */
    private PowerManager.WakeLock wakeLock = null;
    // 是否立即开始自毁
    boolean rightNow = false;
    /**
     * Created and shown only when onCreate finds no TransferEraseActivity instance to copy counts
     * from.
     */
    LoadingDialog loadingDialog = null;

    /**
     * switchToResults shows the hint dialog only while this is false.
     */
    boolean hintShown = false;
    // 粉碎完成，重启手机
    private void rebootDevice() {
        // Reached only from a confirm click in MODE_FINISHED.
        NetworkUtils.resolve("reboot");
    }

    // 显示扫描结果
    void showCount(long nBytes) {
        // Shows the value as plain decimal digits with no unit or grouping, e.g. 1234 becomes
        // "1234".
        String strCount = "" + nBytes;
        countText.setText(strCount + "");
    }

    // 设置内容
    private void showContent(View v) {
        if (v != null) {
            // contentFrame holds a single child at a time; a null view leaves the current content
            // in place.
            contentFrame.removeAllViews();
            contentFrame.addView(v);
        }
    }

    // 显示粉碎进度
    final void updateViews() {
        showContent(progressLayout);
        // The layout is swapped in before the progress view starts animating.
        progressView.startProgress();
    }

    /**
     * Held as one instance so showCountdownDialog can remove any pending post before posting it
     * again, which keeps two countdown chains from running at once.
     */
    Runnable countdownRunnable = new CountdownButtonUpdater(this);

    /**
     * Loads the item count for one category into categorySize and picks a duration multiplier,
     * timeRate, from scanProgress and the count. It then starts the list spinner, a per-category
     * ticker and a fixed fade ticker. For example, Document with scanProgress 95 keeps timeRate 1;
     * at 30 it gets 2, so a count of 300 ticks over 2100 or 4200 ms.
     */
    void startCategoryScan(FileCategory cat) {
        // 显示扫描动画
        int timeRate = 1;
        switch (cat) {
        case Document:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countAppPackages(this);
            // Each file category has its own progress threshold (90, 80, 70, 50, 40); above it the
            // animation runs at the base duration, and otherwise at double.
            if (scanProgress > 90)
                timeRate = 1;
            else
                timeRate = 2;
            break;
        case Audio:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countBookmarks(this);
            if (scanProgress > 80)
                timeRate = 1;
            else
                timeRate = 2;
            break;
        case Video:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countMediaFiles(this);
            if (scanProgress > 70)
                timeRate = 1;
            else
                timeRate = 2;
            break;
        case Image:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countCallLogRecords(this);
            if (scanProgress > 50)
                timeRate = 1;
            else
                timeRate = 2;
            break;
        case Other: {
            ToggleSettings toggle = (ToggleSettings) ServiceLocator
                    .getInstance(this)
                    .getService(ToggleSettings.class);
            // Only true when the ToggleSettings service exists and isFlagFour() returns true; in
            // that case categorySize is not assigned here and keeps the value from the previous
            // call.
            if (toggle != null
                    && (toggle == null || toggle.isFlagFour())) {
            } else {
                // Other is the remainder of the SD card count. Example: sdcardCount 5000 with
                // counts 1000, 500, 800 and 200 gives 2500; if those counts exceed sdcardCount,
                // the result is clamped to 0.
                categorySize = sdcardCount
                        - TransferFacade.getInstance()
                        .getBusinessCard().countAppPackages(this)
                        - TransferFacade.getInstance()
                        .getBusinessCard().countBookmarks(this)
                        - TransferFacade.getInstance()
                        .getBusinessCard().countMediaFiles(this)
                        - TransferFacade.getInstance()
                        .getBusinessCard().countCallLogRecords(this);
                if (categorySize < 0) {
                    categorySize = 0;
                }
                if (scanProgress > 40)
                    timeRate = 1;
                else
                    timeRate = 2;
                // A count of 2000 or more sets timeRate to 2 whatever the progress, so large Other
                // counts always animate at double length.
                if (categorySize >= 2000)
                    timeRate = 2;
                else if (categorySize >= 10000)
                    timeRate = 3;
            }
            break;
        }
        // Calllog, Contact, Sms and App leave timeRate at 1.
        case Calllog:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countCallLogList(this);
            break;
        case Contact:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .countContacts(this);
            break;
        case Sms:
            categorySize = TransferFacade.getInstance().getBusinessCard()
                    .getExportedSmsCount(this);
            break;
        case App:
            // The App count comes from the value updateCategoryCounts already stored in the list,
            // not from a fresh query.
            categorySize = eraseListView
                    .getCount(FileCategory.App);
            break;
        }
        eraseListView.startSpinner(cat);
        FileScanner itemRun = new FileScanner();
        itemRun.setListener(new CategoryTickListener(this, cat));
        // An empty category skips the ticker and only posts the fade 350 ms later.
        if (categorySize == 0) {
            handler.postDelayed(new CategoryFadeRunnable(this, cat), 350);
        } else {
            // Counts of 10000 or more use a 3500 ms base and others use 2100 ms, each times
            // timeRate. For example, 12000 items at rate 2 tick for 7000 ms. Each scanner receives
            // startTicking twice, once with the count and once with the duration alone.
            if (categorySize >= 10000) {
                itemRun.startTicking(timeRate * 3500, categorySize);
                itemRun.startTicking(timeRate * 3500);
                if (Config.debugMode)
                    Log.d("123", ">10000!!!"
                            + (timeRate * 3500));
            } else {
                itemRun.startTicking(timeRate * 2100, categorySize);
                itemRun.startTicking(timeRate * 2100);
            }
        }

        // This second scanner runs for every category, including empty ones, with fixed arguments
        // of 700 ms and 40.
        FileScanner sizeRun = new FileScanner();
        sizeRun.setListener(new FadeTickListener(this));
        sizeRun.startTicking(700L, 40L);
        sizeRun.startTicking(700L);
    }

    // 显示当前扫描进度
    private void showPercent(int i) {
        // Appends a percent sign, e.g. 42 becomes "42%".
        String strPercent = "" + i;
        percentText.setText(strPercent + "%");
    }

    /**
     * Asks whether to leave while the wipe runs; it is reached in MODE_WIPING from both the
     * confirm button and the back key.
     */
    final void showWipeExitDialog(final boolean mainPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.text_erase_title6));
        builder.setMessage(getString(R.string.text_erase_alert7));

        // Add the button
        builder.setPositiveButton(R.string.text_ok,
                new EraseConfirmClickListener(this));
        builder.setNegativeButton(R.string.text_cancel,
                new EraseCancelClickListener(this));

        AlertDialog mEraseAlertDialog = builder.create();
        // 设置点击对话框外区域不关闭对话框
        mEraseAlertDialog.setCanceledOnTouchOutside(false);
        // Dismissing with the back key goes to its own listener, separate from the negative
        // button's.
        mEraseAlertDialog.setOnCancelListener(new EraseCancelListener(this));
        mEraseAlertDialog.show();
    }

    /**
     * 显示默认的退出对话框
     */
    final void showEraseExitDialog(final boolean showResult) {
        // Reached in MODE_DEL_SD from the confirm button and the back key; showResult is handed on
        // to the positive-button listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.text_erase_title6));
        builder.setMessage(getString(R.string.text_erase_alert6));
        // Add the button
        builder.setPositiveButton(R.string.text_ok,
                new EraseFinishClickListener(this, showResult));
        builder.setNegativeButton(R.string.text_cancel,
                new EraseDismissClickListener(this));

        AlertDialog mFileLoadingDialog = builder.create();
        // 设置点击对话框外区域不关闭对话框
        mFileLoadingDialog.setCanceledOnTouchOutside(false);
        mFileLoadingDialog.setOnCancelListener(new EraseDismissCancelListener(
                this));
        mFileLoadingDialog.show();
    }

    private void setFullscreen() {

        // On API 19 and later, the layout extends under a translucent status bar while stable
        // insets are kept; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(null);

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

    }

    /**
     * Runs from onResume and onRestart, so the floating service started by openSystemReset stops
     * once this screen is back in the foreground.
     */
    private void stopFloatingService() {
        stopService(new Intent(this, FloatingService.class));
    }

    private void initEraseTask() {
        // EraseTask is given the shared handler and SdCardEraseTask is given the activity; both
        // are created once, at the end of onCreate.
        eraseTask = new EraseTask(handler);
        eraseTask.setListener(this);
    }

    private void initSdCardTask() {
        sdCardTask = new SdCardEraseTask(this);
        sdCardTask.setListener(this);
    }

    final void scheduleStart() {
        // The 100 ms post lets onCreate run to its end before EraseStarter runs, so contentFrame,
        // progressView, the inflated layouts and both tasks, all assigned after this call, already
        // exist.
        handler.postDelayed(new EraseStarter(this), 100);
    }

    // 重置默认进度
    void resetPercent() {
        showPercent(0);
    }

    private void acquireWakeLock() {

        // Only one lock exists at a time; SCREEN_DIM_WAKE_LOCK keeps the screen on, at least
        // dimmed, while the erase screen is in front.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {

        // The field is cleared only after a held lock is released, so the next onResume creates a
        // fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    final boolean isDataReady() {
        // All three must hold: the application reports ready, and both activityLoaded and
        // dataLoaded are set.
        return ((TransferApplication) getApplication()).isReady()
                && activityLoaded && dataLoaded;
    }

    private void startSizeChecks() {
        // The size thread runs while loadFileCounts proceeds on the calling thread.
        new SdcardSizeThread(this).start();
        loadFileCounts();
    }

    /**
     * When NetworkUtils.isConnected() is true, counting runs on FileCountThread. Otherwise the
     * static sRetryCount is pre-incremented: values 1 through 6 post EraseStepRunnable one second
     * later, and the seventh call sets dataLoaded so readiness no longer waits on this data.
     * onCreate resets the counter to 0 before a fresh load.
     */
    final void loadFileCounts() {
        boolean isRoot = false;
        isRoot = NetworkUtils.isConnected();
        if (isRoot) {
            if (Config.debugMode)
                Log.d("postLoadDataFile", "isRoot: " + isRoot);
            new FileCountThread(this).start();
        } else {
            if (Config.debugMode)
                Log.d("postLoadDataFile", "isRoot: " + isRoot);
            if (++sRetryCount > 6) {
                dataLoaded = true;
            } else {
                handler.postDelayed(new EraseStepRunnable(this), 1000);
            }
        }
    }

    @Override
    public void onTaskStart() {
        switch (mode) {
        case MODE_ERASE_START:
            mode = MODE_DEL_SD;
            showAppPage();
            break;
        case MODE_DEL_SD:
            break;
        case MODE_WIPING:
            break;
        case MODE_FINISHED:
            break;
        }
    }

    /**
     * Queries each category once for the list, then sums them into totalCount and savedTotal.
     * Other and App are written to the list only when isFlagFour() is not true (or no
     * ToggleSettings service exists); otherwise they count as 0. Example: documents 10, audio 5,
     * video 20, images 3, Other 100, call logs 7, contacts 50, SMS 40 and App 15 give 250.
     */
    final void updateCategoryCounts() {
        ToggleSettings toggle = (ToggleSettings) ServiceLocator
                .getInstance(this).getService(ToggleSettings.class);
        long documentSize = TransferFacade.getInstance().getBusinessCard().countAppPackages(this);
        eraseListView.setCount(FileCategory.Document, documentSize);
        long audioSize = TransferFacade.getInstance().getBusinessCard().countBookmarks(this);
        eraseListView.setCount(FileCategory.Audio, audioSize);
        long videoSize = TransferFacade.getInstance().getBusinessCard().countMediaFiles(this);
        eraseListView.setCount(FileCategory.Video, videoSize);
        long imageSize = TransferFacade.getInstance().getBusinessCard().countCallLogRecords(this);
        eraseListView.setCount(FileCategory.Image, imageSize);
        long otherSize = 0;
        if (toggle != null && (toggle == null || toggle.isFlagFour())) {
        } else {
            otherSize = sdcardCount
                    - TransferFacade.getInstance().getBusinessCard().countAppPackages(
                    this)
                    - TransferFacade.getInstance().getBusinessCard().countBookmarks(this)
                    - TransferFacade.getInstance().getBusinessCard().countMediaFiles(this)
                    - TransferFacade.getInstance().getBusinessCard().countCallLogRecords(this);
            if (otherSize < 0) {
                otherSize = 0;
            }
            eraseListView.setCount(FileCategory.Other, otherSize);
        }
        long calllogSize = TransferFacade.getInstance().getBusinessCard().countCallLogList(this);
        eraseListView.setCount(FileCategory.Calllog, calllogSize);
        long contactSize = TransferFacade.getInstance().getBusinessCard().countContacts(this);
        eraseListView.setCount(FileCategory.Contact, contactSize);
        long smsSize = TransferFacade.getInstance().getBusinessCard().getExportedSmsCount(this);
        eraseListView.setCount(FileCategory.Sms, smsSize);
        long appSize;
        if (toggle != null && (toggle == null || toggle.isFlagFour())) {
            appSize = 0;
        } else {
            // With NetworkUtils.isConnected() true, the App count is dataCount from the file-count
            // thread; otherwise it is countLargeFiles.
            if (NetworkUtils.isConnected()) {
                appSize = dataCount;
            } else {
                appSize = TransferFacade.getInstance().getBusinessCard().countLargeFiles(this);
            }
            eraseListView
                    .setCount(FileCategory.App, appSize);
        }
        totalCount = appSize
                + (otherSize
                + (documentSize + audioSize + videoSize + imageSize)
                + calllogSize
                + contactSize
                + smsSize);
        savedTotal = totalCount;
        showCount(totalCount);
    }

    @Override
    public void onProgress(int percent) {
        // Values above 100 are clamped, so the percent label never shows more than "100%".
        if (percent > 100) {
            percent = 100;
        }
        switch (mode) {
        case MODE_ERASE_START:
            break;
        case MODE_DEL_SD:
            // Stored for startCategoryScan, which uses it to choose the animation speed of each
            // category.
            scanProgress = percent;
            break;
        case MODE_WIPING:
            showPercent(percent);
            long total = eraseTask.getTotalSize();
            long size = eraseTask.getCurrentSize();
            // The size detail is written only after the task reports a nonzero total; until then,
            // only the percent changes.
            if (total != 0l) {
                String detail = String.format(
                        getString(R.string.text_scan_mem),
                        FileIoUtils.formatSize(size),
                        FileIoUtils.formatSize(total));
                detailText.setText(detail);
            }
            break;
        case MODE_FINISHED:
            break;
        }
    }
    /**
     * 切换到结果页
     */
    final void switchToResults() {
        scanLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.out_animation);
        scanLayout.startAnimation(animation);

        resultLayout.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.in_animation);
        resultLayout.startAnimation(animation);
        // 设置标题栏
        navigationBar
                .setBackgroundResource(R.drawable.shape_white);
        navigationBar.setTitleColor(this.getResources().getColor(
                R.color.xui_main_red));
        navigationBar.setLeftBtnBackgroundResource(R.drawable.xuicon_back_red);
        if (!hintShown) {
            showHintDialog();
        }
    }

    @Override
    public void onFinish(boolean result) {
        switch (mode) {
        case MODE_DEL_SD:
            Log.e("TASK", "onPostExecute MODE_DEL_SD");
            TransferApplication.getInstance().setTaskRunning(false);
            eraseRequested = true;
            break;
        case MODE_WIPING:
            Log.e("TASK", "onPostExecute MODE_WIPING");
            TransferApplication.getInstance().setLoadEnd(false);
            mode = MODE_FINISHED;
            updateEraseView();
            ToggleSettings toggle = (ToggleSettings) ServiceLocator
                    .getInstance(this).getService(
                            ToggleSettings.class);
            if (toggle != null && !toggle.isFlagFour()) {
                toggle.setFlagThree(true);
            }
            TransferEraseActivity.isErase = true;
            TransferApplication.getInstance().startLoading();
            break;
        case MODE_FINISHED:
            break;
        }
    }

    @Override
    public void onCancel() {
        switch (mode) {
        case MODE_DEL_SD:
        case MODE_WIPING:
            mode = MODE_FINISHED;
            releaseWakeLock();
            break;
        case MODE_FINISHED:
            break;
        }
    }

    /**
     * Sets light or dark status bar icons.
     *
     * @param isLight whether the status bar icons should be dark on a light background
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean isLight) {
        // On API 23 and later, only the light-status-bar bit is set or cleared; other visibility
        // bits, such as those set by setFullscreen just before in onCreate, are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            View statusBarView = getWindow().getDecorView();
            if (statusBarView != null) {
                int vis = statusBarView.getSystemUiVisibility();
                if (isLight) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                statusBarView.setSystemUiVisibility(vis);
            }
        }
    }

    public void updateEraseView() {
        // NetworkUtils.isConnected() chooses the outcome. When it is true, the completion view and
        // a reboot button follow; otherwise mode becomes MODE_FINISH_ROOT, progress stops, and the
        // failure view and settings button appear. Both branches reset the percent to "0%".
        boolean success = false;
        success = NetworkUtils.isConnected();
        if (success) {
            progressView.startProgress();
            if (completedView != null) {
                TextView scanedText = (TextView) completedView
                        .findViewById(R.id.scaned_count);
                scanedText.setText(String.valueOf(savedTotal));
            }

            showContent(completedView);
            eraseButton.setBackgroundResource(R.drawable.selectable_apply_btn);
            eraseButton.setTextColor(getResources()
                    .getColor(R.color.xui_main_blue));
            eraseButton.setText(R.string.text_reboot);
        } else {
            mode = MODE_FINISH_ROOT;
            progressView.stopProgress();
            if (failedView != null) {
                TextView scanedText = (TextView) failedView
                        .findViewById(R.id.scaned_count);
                scanedText.setText(String.valueOf(savedTotal));
            }

            showContent(failedView);
            eraseButton.setBackgroundResource(R.drawable.selectable_apply_btn);
            eraseButton.setTextColor(getResources()
                    .getColor(R.color.xui_main_blue));
            eraseButton.setText(R.string.erase_set);
        }
        resetPercent();
    }

    /**
     * Called from onTaskStart: the navigation bar shows only its first button, and the App
     * category scan animation starts.
     */
    private void showAppPage() {
        navigationBar.setButtonsVisible(true, false);
        eraseButton.setText(getString(R.string.text_erase_title6));
        startCategoryScan(FileCategory.App);
    }

    private void showHintDialog() {
        // Sets flag three whenever flag four is off, as onFinish does after a wipe.
        ToggleSettings toggle = (ToggleSettings) ServiceLocator
                .getInstance(this).getService(ToggleSettings.class);
        if (toggle != null && !toggle.isFlagFour()) {
            toggle.setFlagThree(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.text_start_erase));
        builder.setMessage(getString(R.string.text_start_erase_owner_info));
        // Add the button
        builder.setPositiveButton(R.string.text_start_erase_owner_ok,
                new EraseResumeClickListener(this));
        builder.setNegativeButton(R.string.text_button_exit,
                new EraseExitClickListener(this));

        AlertDialog mFileLoadingDialog = builder.create();
        // 设置点击对话框外区域不关闭对话框
        mFileLoadingDialog.setCanceledOnTouchOutside(false);

        mFileLoadingDialog.setOnCancelListener(new EraseExitCancelListener(
                this));

        // On API 17 and later the dialog is skipped for a destroyed activity, since showing it on
        // a dead window fails; older versions lack isDestroyed() and always show it.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed() == true)
                ;
            else
                mFileLoadingDialog.show();
        } else {
            mFileLoadingDialog.show();
        }
    }

    // 取消清理任务
    final void cancelWipeTask() {
        if (eraseTask != null) {
            if (false == eraseTask.isCancelled()) {
                Log.e("TASK", "cancelWipeTask");
                TransferApplication.getInstance().setLoadEnd(false);
                eraseTask.cancelErase();
            }
        }
    }

    final void cancelDeleteTask() {
        // The running flag is cleared unconditionally, even when there is no task or it is already
        // cancelled.
        Log.e("TASK", "cancelDeleteTask");
        TransferApplication.getInstance().setTaskRunning(false);
        if (sdCardTask != null) {
            if (false == sdCardTask.isCancelled()) {
                sdCardTask.cancelErase();
            }
        }
    }

    // 点击粉碎
    private void showCountdownDialog() {
        lastConfirmText = getString(R.string.text_start_erase_confirm);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.title_erase_dialog));
        builder.setTitleColor(getResources()
                .getColor(R.color.material_red_600));
        builder.setMessage(getString(R.string.text_erase_alert));
        // Add the button
        builder.setPositiveButton(R.string.text_start_erase_confirm,
                new EraseConfirmListener(this));
        builder.setNegativeButton(R.string.text_start_erase_cancel,
                new EraseDialogClickListener(this));

        countdownDialog = builder.create();
        // 设置点击对话框外区域不关闭对话框
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog
                .setOnCancelListener(new EraseDialogCancelListener(this));

        countdownDialog.show();
        countdownDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                        getResources()
                                .getColor(R.color.button_cancel_delete));
        countdownValue = 5;
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);

    }

    //loading
    private void bindLoadingViews() {
        // The guard allows a missing progress layout; otherwise both texts are bound and the
        // percent starts at "0%".
        if (progressLayout != null) {
            detailText = (TextView) progressLayout.findViewById(R.id.detail);
            percentText = (TextView) progressLayout
                    .findViewById(R.id.percent);
            resetPercent();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            switch (mode) {
            case MODE_ERASE_START: {
                if (totalCount == 0) {
                    Toast.makeText(this, getString(R.string.no_content_found),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!reportSent) {
                    if (!TransferApplication.initialized)
                        ReportUrls.report(1);
                    reportSent = true;
                }
                // 显示擦除确认
                showCountdownDialog();
                break;
            }
            case MODE_DEL_SD:
                showEraseExitDialog(true);
                break;
            case MODE_WIPING:
                showWipeExitDialog(true);
                break;
            case MODE_FINISHED: // Reboot
                rebootDevice();
                break;
            case MODE_FINISH_ROOT:
                openSystemReset();
                break;
            }
        }
    }

    /**
     * Picks the settings screen by SDK level and device model, opens it, starts the floating
     * service and finishes. Any exception, for example when no activity matches the intent, shows
     * a toast and leaves this screen open without starting the service.
     */
    private void openSystemReset() {
        try {
            Intent factoryResetIntent = new Intent();
            if (TransferUtils.isSdkAboveTen()) {
                if ("HTC S720e".equalsIgnoreCase(Build.MODEL)) {
                    factoryResetIntent
                            .setAction("android.settings.MEMORY_CARD_SETTINGS");
                } else
                    factoryResetIntent
                            .setAction("android.settings.BACKUP_AND_RESET_SETTINGS");
            } else {
                factoryResetIntent
                        .setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.MasterClear"));
            }
            startActivity(factoryResetIntent);
            Intent intentService = new Intent(this, FloatingService.class);
            startService(intentService);
            finish();
        } catch (Exception e) {
            Toast.makeText(EraseActivity.this, R.string.cannot_be_opened,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        switch (mode) {
        case MODE_DEL_SD:
            if (true) {
                showEraseExitDialog(true);
            }
            break;
        case MODE_WIPING:
            showWipeExitDialog(true);
            break;
        case MODE_FINISHED:
            super.onBackPressed();
            break;
        default:
            super.onBackPressed();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean canRun = true;

        try {
            // verify caller package
            int callingUid = Binder.getCallingUid();
            String result = getPackageManager().getNameForUid(callingUid);
            if (result == null)
                canRun = false;
            else if (result.equals("com.qihoo360.cloneit"))
                ;
            else
                canRun = false;

        } catch (Exception e) {
            canRun = false;
        }

        if (canRun == false)
            return;

        setContentView(R.layout.transfer_erase_activity);

        setFullscreen();
        setLightStatusBar(true);

        // An existing TransferEraseActivity supplies ready counts, so both loading flags start
        // true. Otherwise the retry counter is reset, loading and size checks start, and a
        // non-cancelable loading dialog is shown.
        TransferEraseActivity eno = TransferEraseActivity.getInstance();
        if (eno != null) {
            totalCount = eno.totalCount;
            savedTotal = totalCount;
            sdcardCount = eno.sdcardCount;
            dataCount = eno.dataCount;
            activityLoaded = true;
            dataLoaded = true;
        } else {
            activityLoaded = false;
            dataLoaded = false;
            sRetryCount = 0;

            ((TransferApplication) getApplication()).startLoading();

            startSizeChecks();

            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getResources().getString(
                    R.string.text_engine_loading_alert));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

        }

        // 标题栏
        navigationBar = (XUINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getString(R.string.transfer_erase_title));
        navigationBar
                .setTitleColor(getResources().getColor(R.color.xui_main_blue));
        navigationBar.setButtonsVisible(true, false);
        navigationBar.showRightButton();
        navigationBar.setLeftBtnBackgroundResource(R.drawable.xuicon_back_blue);
        navigationBar.setRightBtnBackgroundResource(R.drawable.xuicon_help);
        navigationBar.setListener(new EraseMenuListener(this));

        scanLayout = (LinearLayout) findViewById(R.id.scanning_page);
        resultLayout = (LinearLayout) findViewById(R.id.result_page);
        eraseButton = (Button) findViewById(R.id.btnConfirm);
        eraseButton.setOnClickListener(this);
        eraseListView = (EraseListView) findViewById(R.id.listView);
        countText = (TextView) findViewById(R.id.count_text);
        showCount(totalCount);
        // 标题图标
        iconLeft = (ImageView) findViewById(R.id.icon_1);
        iconRight = (ImageView) findViewById(R.id.icon_2);

        try {
            // A missing or unreadable "rightnow" extra counts as false; only in that case is the
            // confirm button restyled.
            rightNow = getIntent().getBooleanExtra("rightnow", false);
        } catch (Exception e1) {
            rightNow = false;
        }
        if (!rightNow) {
            eraseButton.setBackgroundResource(R.drawable.selectable_apply_btn);
            eraseButton.setTextColor(getResources().getColor(
                    R.color.xui_main_blue));
        }
        // Scheduled before the remaining fields are assigned; the 100 ms delay ensures they exist
        // when the start runnable runs.
        scheduleStart();

        contentFrame = ((FrameLayout) findViewById(R.id.content));
        progressView = ((SmashProgresView) findViewById(R.id.smash_progress_view));

        LayoutInflater inflater = LayoutInflater.from(this);
        progressLayout = inflater.inflate(R.layout.wiping_progress_layout,
                null);
        bindLoadingViews();

        completedView = inflater.inflate(R.layout.erase_complete_layout, null);
        failedView = inflater.inflate(R.layout.erase_root_fail_layout, null);

        // The tasks are created last; the only earlier use is the runnable posted by
        // scheduleStart, which runs after onCreate returns.
        initSdCardTask();
        initEraseTask();
        HardwareAccelerator.enableHardwareAcceleration(getWindow());
    }

    @Override
    protected void onDestroy() {
        // 取消SD卡扫描
        cancelDeleteTask();
        // 取消数据擦除
        cancelWipeTask();
        // Both tasks are cancelled before the superclass call; each cancel method tolerates a null
        // or already cancelled task.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The wake lock is dropped whenever the screen leaves the foreground and taken again in
        // onResume.
        releaseWakeLock();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopFloatingService();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is taken and the floating service stopped each time the screen returns to
        // the foreground.
        acquireWakeLock();
        stopFloatingService();

    }

    /**
     * Written by onProgress in MODE_DEL_SD and read by startCategoryScan to choose animation
     * length.
     */
    private int scanProgress = 0;// 扫描进度
    /**
     * Set by onFinish when the SD-card step completes; startWipeTask consumes it and resets it to
     * false.
     */
    private boolean eraseRequested = false;
    /**
     * Scratch value for the category currently being animated; startCategoryScan overwrites it for
     * every category except the flagged Other case.
     */
    long categorySize = 0;

    /**
     * When a wipe has been requested, this consumes the request and executes eraseTask only while
     * the application's load-end flag is false, setting it first. Any exception from execute, or a
     * flag that is already set, only shows a toast. With no request pending, it posts
     * EraseFinishRunnable 100 ms later.
     */
    final void startWipeTask() {
        if (eraseRequested) {
            eraseRequested = false;
            Log.e("TASK", "gotoWipe ===============" + TransferApplication.getInstance().getLoadEnd());
            if (TransferApplication.getInstance().getLoadEnd() == false) {
                TransferApplication.getInstance().setLoadEnd(true);
                Log.e("TASK", "gotoWipe mWipeFileTask.execute()");
                try {
                    eraseTask.execute();
                } catch (Exception e) {
                    Toast.makeText(this, "the task has already been executed", Toast.LENGTH_SHORT).show();
                    Log.e("TASK", "任务执行多次出错");
                }
            } else {
                Toast.makeText(this, "任务正在执行...", Toast.LENGTH_SHORT).show();
            }
        } else {
            handler.postDelayed(new EraseFinishRunnable(this), 100);
        }

    }

}
