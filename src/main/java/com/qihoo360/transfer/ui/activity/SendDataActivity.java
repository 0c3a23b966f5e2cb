/*
 * Runs the sending side's waiting screen: it shows this device's name and a pulse and loading
 * animation while a receiving peer connects. onCreate creates the TransferApi, routes its messages
 * to serviceHandler and restarts BackgroundTransferService. When the peer's info arrives,
 * onPeerInfoReceived sets app-wide capability flags from the peer version and connects to it.
 * Dialog methods then ask about acceptance, retry or total size, and gotoSendingActivity passes
 * the peer on to SendingDataActivity. A static sInstance lets other screens finish this one.
 * Low-RAM devices skip the animation views and the waiting popup. A wake lock is held from
 * onResume to onPause.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.LanConnectHelper;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.util.BusinessCardPrefs;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;
import com.qihoo360.transfer.ui.activity.inviteinstall.ShareMyAppToFriendActivity;
import com.qihoo360.transfer.ui.view.GuideDialog;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.HardwareAccelerator;
import com.qihoo360.transfer.util.TransferUtils;

import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class SendDataActivity extends Activity implements View.OnClickListener {

    String tag;
    AlertDialog waitingDialog;
    private XUINavigationBar navigationBar = null;
    private ImageView closeButton = null;
    private TextView deviceNameView = null;
    private ImageView loadingIcon = null;
    private ImageView pulseView = null;
    private AnimationDrawable loadingDrawable = null;
    private View hintView = null;
    TransferApi shareService = null;

    static boolean sRunning = true;
    /**
     * Set in onCreate and cleared in onDestroy; finishInstance uses it to close the live screen
     * from elsewhere.
     */
    static SendDataActivity sInstance = null;
    private String deviceModel = null;
    private AnimationSet pulseAnimation = null;
    private PowerManager.WakeLock wakeLock = null;
    NioUserInfo peerInfo = null;
    /**
     * Six consecutive state codes, 100 through 105, each derived from the one before.
     */
    private final int stateConnecting = 100;
    private final int stateWaiting = stateConnecting + 1;
    private final int stateAccepted = stateWaiting + 1;
    private final int stateRejected = stateAccepted + 1;
    private final int stateFinished = stateRejected + 1;
    private final int stateFailed = stateFinished + 1;
    boolean flagUnused = false;
    boolean isNewVersion = false;
    private boolean isPaused = false;
    boolean paused = false;
    AlertDialog confirmDialog = null;
    /**
     * Handles delayed UI tasks: the auto-close timeout, the waiting-dialog display and the
     * animation poll. onDestroy clears all of them at once.
     */
    Handler uiHandler = new SendDataHandler(this);
    Runnable pollRunnable = new SendDataPollTask(this);
    /**
     * Given to the TransferApi in initShareService, so service-side events arrive on this handler.
     */
    Handler serviceHandler = new SendDataMessageHandler(this);
    private final int retryLimit = 4;
    int progress = 0;
    /**
     * Set elsewhere; while true, the next dismissPopups call closes the waiting dialog and the
     * invite screens, then clears it.
     */
    boolean pendingCleanup = false;
    GuideDialog waitingPopup = null;

    /**
     * Does nothing when no instance is alive, so it is harmless to call at any time.
     */
    public static void finishInstance() {
        if (sInstance != null) {
            Log.e("SendDataActivity", "SendData finishSelf finish()");
            sInstance.finish();
        }
    }

    void onPeerInfoReceived(NioUserInfo userInfo) {
        // Clears the waiting popups and the hint first, so they are gone before the connection
        // starts.
        dismissPopups();
        hideHintView();
        peerInfo = userInfo;
        // Only a peer of this exact version string takes no documents.
        if ("2.10--".equals(userInfo.version)) {
            TransferApplication.getInstance().peerTakesDocuments = false;
        } else {
            TransferApplication.getInstance().peerTakesDocuments = true;
        }
        // These three flags are only ever set to true here. onCreate resets them to false, so they
        // describe the peer of the current session.
        if (TransferUtils.isWallpaperEnableVersion(userInfo.version)) {
            TransferApplication.getInstance().peerTakesWallpaper = true;
        }

        if (TransferUtils.isSpeederEnableVersion(userInfo.version)) {
            TransferApplication.getInstance().highSpeedEnabled = true;
        }
        if (TransferUtils.isFlashAppVersion(userInfo.version)) {
            TransferApplication.getInstance().appsFromStore = true;
        } else {
            // For peers without the flash-app version with auto-resend on, the pending send size
            // is booked under the APK category and lastTime is reset to 0. A send size of 0 leaves
            // both unchanged.
            if (TransferApplication.getInstance().autoResend) {
                if (SendDataCenter.getInstance().getSendSize() > 0) {
                    SendDataCenter.getInstance().setCategorySize(FileCategory.APK, SendDataCenter.getInstance().getSendSize());
                    TransferApplication.getInstance().lastTime = 0;
                }
            }
        }
        // Starts the actual connection; its outcome is reported to the SendDataWifiCallback.
        shareService.connectUserWithListener(userInfo, new SendDataWifiCallback(this));
    }

    /**
     * A failure to stop the service is only printed, so finish and the exit animation always run.
     */
    void exitWithReason(String reason) {
        Log.e("SendDataAcitivity", "[Finished] " + reason);
        try {
            stopService(new Intent(this, BackgroundTransferService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(2131034121, 2131034124);
    }

    final void showAskAcceptDialog(final NioUserInfo clientInfo) {
        Log.e("SendDataAcitivity", "[showAskAcceptDialog]" + (clientInfo != null ? clientInfo.ip : "clientInfo is null"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(2131231274));
        builder.setMessage(String.format(getString(2131231275), clientInfo.nickName));
        builder.setPositiveButton(2131230903, new SendDataReadyListener(this));
        builder.setNegativeButton(2131230896, new SendDataConfirmListener(this, clientInfo));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new SendDataConfirmCancelListener(this, clientInfo));
        // Kept in confirmDialog so other code can reach the dialog that is showing. It is shown
        // only while the activity is not finishing, so it never appears on a window being torn
        // down.
        confirmDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Same pattern as showAskAcceptDialog, with install and reject listeners that carry the peer.
     */
    private void showRetryDialog(final NioUserInfo clientInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(2131231399));
        builder.setMessage(getString(2131231398));
        builder.setPositiveButton(2131230900, new SendDataInstallListener(this, clientInfo));
        builder.setNegativeButton(2131230896, new SendDataRejectListener(this, clientInfo));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new SendDataRejectCancelListener(this, clientInfo));
        confirmDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }

    }

    void showHintView(boolean bAnimation) {
        hintView.setVisibility(View.VISIBLE);
        // The entry animation plays only when bAnimation is false.
        if (!bAnimation) {
            hintView.startAnimation(AnimationUtils.loadAnimation(this, 2131034114));
        }
    }

    private void setFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);

            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * Requires initAnimations to have run and the animation views to exist, which is not the case
     * on low-RAM devices. Resetting the image resource gives a fresh AnimationDrawable, which is
     * then started from its first frame.
     */
    final void restartAnimations() {
        pulseView.clearAnimation();
        loadingIcon.clearAnimation();
        pulseView.startAnimation(pulseAnimation);

        loadingDrawable.stop();
        loadingIcon.setImageResource(2130838014);
        loadingDrawable = (AnimationDrawable) loadingIcon.getDrawable();
        loadingDrawable.start();
    }

    final void initAnimations() {
        // Alpha and scale run together for 1800 ms. The view grows from 0.9 to 4 times its size
        // around its centre while fading out. Fill-before with no fill-after returns the view to
        // its resting state. A repeat count of 1 plays the set twice.
        pulseAnimation = new AnimationSet(true);
        Animation mAlpha = new AlphaAnimation(1.0f, -1.5f);
        mAlpha.setRepeatCount(1);
        mAlpha.setRepeatMode(Animation.RESTART);
        mAlpha.setDuration(1800);
        mAlpha.setFillEnabled(true);
        mAlpha.setFillAfter(false);
        mAlpha.setFillBefore(true);
        pulseAnimation.addAnimation(mAlpha);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pulseView.getLayoutParams();
        // The top margin is the sum of two dimension resources. On KitKat and later a third
        // dimension is added, because setFullScreenFlags lays the content out under the status bar
        // there.
        int top = (int) (getResources().getDimension(2131296359) + getResources().getDimension(
                2131296338));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            top += (int) getResources().getDimension(2131296339);
        }
        params.topMargin = top;
        pulseView.setLayoutParams(params);
        pulseView.invalidate();
        pulseView.setVisibility(View.VISIBLE);
        Animation mScale = new ScaleAnimation(0.9f, 4.f, 0.9f, 4.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScale.setDuration(1800);
        mScale.setFillEnabled(true);
        mScale.setFillAfter(false);
        mScale.setFillBefore(true);
        pulseAnimation.addAnimation(mScale);
        pulseAnimation.setFillEnabled(true);
        pulseAnimation.setFillAfter(false);
        pulseAnimation.setFillBefore(true);
        pulseAnimation.setRepeatCount(1);
    }

    private void initShareService() {
        shareService = TransferFactory.getInstance().getTransferApi(this);
        if (Config.debugMode) {
            Log.d("ShareService", "***Server  create");
        }

        // Without this handler the service's messages would not reach this activity.
        shareService.setHandler(serviceHandler);
        if (BusinessCardPrefs.isEnabled(this)) {
            BusinessCardPrefs.setEnabled(this, false);
        }
    }

    final void gotoSendingActivity() {
        if (Config.debugMode) {
            Log.e("SendDataAcitivity", "go to SendingDataActivity");
        }
        Intent intent = new Intent();
        intent.setClass(this, SendingDataActivity.class);
        // The peer captured in onPeerInfoReceived travels to the sending screen under the
        // "userInfo" key. countdownPending is raised before finishing; the back paths clear it
        // instead.
        intent.putExtra("userInfo", peerInfo);
        startActivity(intent);
        TransferActivity.countdownPending = true;
        finish();
        overridePendingTransition(2131034125, 2131034118);
    }

    final void startConnectCheck() {
        LanConnectHelper.getInstance().startCheckConnect(this, new SendDataTransferCallback(this));
    }

    final void showTotalSizeDialog() {
        // The size is in bytes. Below 1073741824 (1 GiB) it is shown in megabytes, otherwise in
        // gigabytes: 536870912 gives "512.0M" and 2147483648 gives "2.0G". A missing extra
        // defaults to 0 and shows "0.0M". The title needs peerInfo to be set already.
        long totalSize = getIntent().getLongExtra("mTotalSelSize", 0L);
        String sizeString = ((totalSize < 1073741824) ? (new DecimalFormat("0.0").format(totalSize / 1024f / 1024f) + "M")
                : (new DecimalFormat("0.0").format(totalSize / 1024f / 1024f / 1024f) + "G"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(String.format(getString(2131231327), peerInfo.nickName, sizeString));
        builder.setMessage(getString(2131231328));
        builder.setPositiveButton(2131230900, new SendDataRetryListener(this));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new SendDataRetryCancelListener(this));
        confirmDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }

    }

    final void scheduleTimeout() {
        // If the activity is destroyed first, onDestroy removes this task before it runs.
        uiHandler.postDelayed(new SendDataAutoCloseTask(this), 3000);
    }

    private void hideHintView() {
        hintView.setVisibility(View.INVISIBLE);
        hintView.startAnimation(AnimationUtils.loadAnimation(this, 2131034115));
    }

    private void showWaitingIfNeeded() {
        // On low-RAM devices waitingDialog stays null, so isDialogShowing and isWaitingShowing
        // both return false.
        if (!TransferApplication.getInstance().lowRamDevice) {
            showWaitingPopup();
            uiHandler.postDelayed(new SendDataShowDialogTask(this), 1000);
        } else {
            waitingDialog = null;
        }
    }

    final boolean isDialogShowing() {
        return (waitingDialog != null && waitingDialog.isShowing());
    }

    final boolean isWaitingShowing() {
        // Reads waitingPopup once waitingDialog is non-null; showWaitingPopup creates both
        // together.
        return waitingDialog != null && waitingPopup.shouldShow();
    }

    private void showWaitingPopup() {
        // Only builds the dialog; SendDataShowDialogTask shows it later. The content is inflated
        // with no parent, from the application context.
        waitingPopup = new GuideDialog(this, true);
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(2130968657, null);
        TextView title, confirm, cancel;
        title = (TextView) contentView.findViewById(R.id.title);
        confirm = (TextView) contentView.findViewById(R.id.confirm);
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        title.setText(getString(2131231366));
        confirm.setText(getString(2131231365));
        cancel.setText(getString(2131231364));
        confirm.setOnClickListener(new SendDataStopClickListener(this));
        cancel.setOnClickListener(new SendDataDismissClickListener(this));

        waitingDialog = new AlertDialog.Builder(this, 5).setView(contentView).create();
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setOnCancelListener(new SendDataCancelListener(this));
    }

    private void dismissPopups() {
        if (pendingCleanup) {
            // The waiting dialog is dismissed only if it is currently showing. The popup is marked
            // as shown so it is not offered again.
            if (waitingDialog != null && waitingDialog.isShowing() && waitingPopup != null) {
                waitingDialog.dismiss();
                waitingPopup.setShown(true);
            }
            InstallMyAppActivity.finishInstance();
            ShareMyAppToFriendActivity.finishInstance();
            pendingCleanup = false;
        }
    }

    final void gotoInstallMyApp() {
        Intent intent = new Intent(this, InstallMyAppActivity.class);
        intent.putExtra("fromMoreActivity", false);
        startActivity(intent);
    }

    private void gotoShareMyApp() {
        Intent intent = new Intent();
        intent.putExtra("BeOldMobile", true);
        intent.setClass(this, ShareMyAppToFriendActivity.class);
        startActivity(intent);

    }

    final void releaseShareService() {
        // The null check and the reset to null make repeated calls, from back key, back press or
        // elsewhere, do the work once.
        if (shareService != null) {
            shareService.start();
            shareService.stop();
            shareService = null;
        }
    }

    final boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older systems always report false.
        if (Build.VERSION.SDK_INT >= 17) {
            return isDestroyed();
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean isLight) {
        if (Build.VERSION.SDK_INT >= 23) {
            View view = getWindow().getDecorView();
            if (view != null) {
                int vis = view.getSystemUiVisibility();
                if (isLight) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; exitWithReason does the finishing. Clearing countdownPending undoes
        // what gotoSendingActivity would have set.
        TransferActivity.countdownPending = false;
        releaseShareService();
        exitWithReason("onBackPressed");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.hint_view:
                gotoShareMyApp();
                break;
            case R.id.close_button:
                // The close button takes the same exit path as the back button.
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so finishInstance can reach this screen even while it is still being set up.
        sInstance = this;
        setContentView(2130968608);

        setFullScreenFlags();
        setLightStatusBar(true);
        HardwareAccelerator.enableHardwareAcceleration(getWindow());
        // Resets the peer capability flags before any peer is known; onPeerInfoReceived may set
        // them again.
        TransferApplication.getInstance().peerTakesWallpaper = false;
        TransferApplication.getInstance().highSpeedEnabled = false;
        TransferApplication.getInstance().appsFromStore = false;
        isNewVersion = false;
        deviceModel = android.os.Build.MODEL;
        // Falls back to a string resource when Build.MODEL is empty. Devices for which
        // TransferUtils.isQihooDevice reports true get a name from TransferUtils.getPhoneName
        // instead.
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = getResources().getString(2131231142);
        }
        SendDataCenter.getInstance().setMode(0);

        if (TransferUtils.isQihooDevice()) {
            String qihooDeviceModelName = TransferUtils.getPhoneName(this, deviceModel);
            deviceModel = qihooDeviceModelName;
        }
        deviceNameView = (TextView) findViewById(R.id.device_name_view);
        deviceNameView.setText(String.format(getString(2131231127), deviceModel));
        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        navigationBar = (XUINavigationBar) findViewById(R.id.navigationbar);
        navigationBar.setButtonsVisible(true, false);
        navigationBar.setTitle(getString(2131231100));
        navigationBar.setTitleColor(2131492866);
        navigationBar.setLeftBtnBackgroundResource(2130837542);
        navigationBar.setListener(new SendDataDialogCallback(this));

        hintView = findViewById(R.id.hint_view);
        hintView.setOnClickListener(this);

        // On low-RAM devices these views stay null, which is why onPause and onResume skip
        // animation work there.
        if (!TransferApplication.getInstance().lowRamDevice) {
            loadingIcon = (ImageView) findViewById(R.id.loading_icon);
            loadingDrawable = (AnimationDrawable) loadingIcon.getDrawable();
            pulseView = (ImageView) findViewById(R.id.pulse_view);
        }
        // Starts the 3-second auto-close task before the service is created.
        scheduleTimeout();

        initShareService();
        showWaitingIfNeeded();
        sRunning = true;
        try {
            Intent intent = new Intent();
            intent = new Intent(this, BackgroundTransferService.class);
            // Stopping before starting restarts BackgroundTransferService for this session.
            // Failures are only printed.
            stopService(intent);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        Log.e("SendDataActivity", "SendData onDestroy!!!!");
        // A null token removes every pending task and message, so no delayed task runs against the
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        setContentView(2130968601);
        sInstance = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed here with the same steps as onBackPressed. Returning true marks the
            // key as handled; other keys fall through to super.
            case KeyEvent.KEYCODE_BACK:
                TransferActivity.countdownPending = false;
                releaseShareService();
                exitWithReason("onKeyDown");
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        paused = true;

        // Stops the animation poll that onResume schedules, so it does not run while the screen is
        // hidden.
        uiHandler.removeCallbacks(pollRunnable);
        if (!TransferApplication.getInstance().lowRamDevice) {

            loadingIcon.clearAnimation();
            pulseView.clearAnimation();
        }
        // Releases the wake lock acquired in onResume, keeping one acquire for each resume.
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (!TransferApplication.getInstance().lowRamDevice) {
            // Restarts the animation poll 800 ms after resuming, except on low-RAM devices.
            uiHandler.postDelayed(pollRunnable, 800);
        }
        PowerManager powerMgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A new lock is created on every resume. It keeps the screen on, dimmed, and wakes it when
        // acquired.
        wakeLock = powerMgr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "360transfersend");
        wakeLock.acquire();
        TransferApplication.getInstance().crashed = false;
    }

}
