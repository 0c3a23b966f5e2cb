/*
 * Home screen of the transfer app: the user picks sending or receiving, and the screen offers to
 * retry a previous send that had failures. onCreate sets up views, the ResendDatabase and the
 * TransferApi, shows warnings and starts an update check. It then calls loadDeviceInfo, and if
 * that reports a needed resend, buildFailedItems fills rows that showResendDialog shows with a
 * countdown. onResume repeats that check only while the static resendPending is false. Static
 * flags (resendPending, countdownPending, countdownMessage, countdownSeconds, exitPending) hold
 * state across instances and are shared with the handler, runnable and listener objects built with
 * this activity.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendHandle;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.update.UpdateChecker;
import com.qihoo360.transfer.update.VersionCheckTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProviderEngine;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.util.StorageUtil;
import com.qihoo360.transfer.util.ToastUtil;
import com.qihoo360.transfer.util.TransferModeUtil;
import com.qihoo360.transfer.util.HardwareAccelerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferActivity extends Activity implements View.OnClickListener {

    /**
     * ResendDatabase singleton; loadDeviceInfo opens it only when both saved device strings are
     * non-empty, onCreate closes it when no resend is needed, and onResendClick closes it before
     * opening the send screen.
     */
    ResendDatabase deviceManager;
    private TransferApi connectionHelper;
    private LinearLayout firstItemLayout = null;
    private LinearLayout sendLayout = null;
    private LinearLayout receiveLayout = null;
    private ImageView logoImage = null;
    private ImageView iconImage = null;
    private TextView subtitleText = null;
    private LinearLayout animatedContainer = null;
    private Animation logoAnimation;
    LinearLayout tipLayout = null;
    private TextView tipText = null;
    /**
     * Runs countdownRunnable on the main thread; onDestroy removes all of its callbacks and
     * messages so nothing posted here runs after the activity is gone.
     */
    Handler uiHandler = new TransferMessageHandler(this);
    //重传时的弹出对话框
    AlertDialog resendDialog;
    /**
     * Static, so it outlives one activity instance in the same process; set true once a resend
     * dialog has been built, which stops onResume from building another; onResendClick clears it.
     */
    static boolean resendPending = false;
    /**
     * Public one-shot switch: showResendDialog starts the countdown only when this is true and
     * sets it back to false at once, so one arming gives one countdown.
     */
    public static boolean countdownPending = false;
    /**
     * Seeded with R.string.seconds and 5 in showResendDialog just before countdownRunnable is
     * posted; onResendClick logs countdownSeconds.
     */
    static String countdownMessage = "";
    static int countdownSeconds = 0;
    private int unusedCount = 0;
    //处理back键是否被按下
    static boolean exitPending = false;
    /**
     * Static handler; handleBackPress sends it an empty message 2000 ms after the first back
     * press.
     */
    private static Handler exitHandler = new ResetSendFlagHandler();

    private boolean flag = true;

    /**
     * Multiplies by screen density and adds 0.5 before the int cast, which rounds to the nearest
     * pixel; e.g. 19 dp at density 1.5 gives 28.5 + 0.5 = 29, and 16 dp at 2.75 gives 44 + 0.5,
     * cut to 44.
     */
    public static int dpToPx(Context ctx, float dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) ((dip * scale) + 0.5f);
    }


    /**
     * One runnable per activity; callers remove it before posting so at most one copy is queued on
     * uiHandler.
     */
    Runnable countdownRunnable =
            new ResendCountdownTask2(this);

    /**
     * Builds a dialog around a ListView whose header names the receiving device model, with one
     * row per category from failedList; "Retry" and "Skip" get their own listeners, touches
     * outside do not dismiss it, and a back-key cancel goes to a third listener.
     */
    void showResendDialog(List<Map<String, String>> failedList) {
        StringBuilder message = new StringBuilder();
        message.append(TransferApplication.getInstance().deviceModel);
        message.append(this.getString(R.string.exchange_itmes_following_for_failure));

        // Success and failure colours handed to SendingStatusAdapter for styling the rows.
        ForegroundColorSpan transferSuccessSpan = new ForegroundColorSpan(Color.rgb(0x48, 0xBB, 0x31));
        ForegroundColorSpan transferFailedSpan = new ForegroundColorSpan(Color.rgb(0xF7, 0x59, 0x3A));
        // Row limit before the list gets a fixed height: 6 categories exceed 5, so setListHeight
        // pins the list to 360 dp and it scrolls; with 5 or fewer it wraps its content.
        int showNum = 5;
        LinearLayout resendLayout = new LinearLayout(TransferActivity.this);
        resendLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView resendListView = new ListView(TransferActivity.this);
        resendListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resendListView.setFadingEdgeLength(0);
        resendListView.setFastScrollEnabled(false);
        resendLayout.setPadding(dpToPx(TransferActivity.this, 16.0F), 0, dpToPx(TransferActivity.this, 16.0F), 0);
        // Parallel arrays: each row map's "title", "tips" and "count" values go to the view at the
        // same index in the item_resend layout.
        String[] from = new String[]{"title", "tips", "count"};
        int[] to = new int[]{R.id.title_text_view, R.id.message_text_view, R.id.counts_text_view};
        SendingStatusAdapter adapter = new SendingStatusAdapter(TransferActivity.this, TransferActivity.this,
                failedList, R.layout.item_resend, from, to, transferSuccessSpan, transferFailedSpan);
        TextView headerTxt = new TextView(TransferActivity.this);
        headerTxt.setText(message.toString());
        headerTxt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        headerTxt.setTextColor(Color.rgb(0x80, 0x80, 0x80));
        headerTxt.setPadding(0, 0, 0, dpToPx(TransferActivity.this, 19));
        resendListView.setDividerHeight(1);
        // The header is added before setAdapter, so it scrolls with the rows instead of staying
        // fixed above them.
        resendListView.addHeaderView(headerTxt);
        resendListView.setAdapter(adapter);
        resendListView.setVerticalScrollBarEnabled(false);
        resendLayout.addView(resendListView);
        if (failedList != null && failedList.size() > showNum) {
            setListHeight(resendListView);
        }
        AlertDialog.Builder resendTip = new AlertDialog.Builder(this, 5);
        resendTip.setView(resendLayout);
        resendTip.setTitle(R.string.transfer_failed_title);
        resendTip.setPositiveButton(R.string.retry, new TransferStopClickListener(this));
        resendTip.setNegativeButton(R.string.skip, new TransferStopServiceClickListener(this));

        AlertDialog dialog = resendTip.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new TransferStopServiceCancelListener(this));
        // The dialog, and the countdown with it, is skipped when the activity is finishing, since
        // a dialog cannot be attached to a window that is closing.
        if (!isFinishing()) {
            dialog.show();
            if (countdownPending) {
                countdownPending = false;
                // resendDialog is assigned only in this branch, and onResendClick dismisses
                // whatever it holds.
                resendDialog = dialog;
                countdownMessage = getString(R.string.seconds);
                countdownSeconds = 5;
                uiHandler.removeCallbacks(countdownRunnable);
                uiHandler.post(countdownRunnable);
            }
        }
    }

    /**
     * Reads sent and failed counts per category from deviceManager and appends one row map to
     * failedList for each category with at least one item sent, always in the order contacts, SMS,
     * call log, images, audio, video, apps.
     */
    private void buildFailedItems(List<Map<String, String>> failedList) {

        int contactAllCount = this.deviceManager.getSendCount(FileCategory.CONTACT);
        int smsAllCount = this.deviceManager.getSendCount(FileCategory.SMS);
        int callogAllCount = this.deviceManager.getSendCount(FileCategory.CALLLOG);
        this.deviceManager.getSendCount(FileCategory.DOCUMENT);
        int imageAllCount = this.deviceManager.getSendCount(FileCategory.IMAGE);
        int audioAllCount = this.deviceManager.getSendCount(FileCategory.AUDIO);
        int videoAllCount = this.deviceManager.getSendCount(FileCategory.VIDEO);
        int apkAllCount = this.deviceManager.getSendCount(FileCategory.APK);
        this.deviceManager.getSendCount(FileCategory.OTHER);

        int contactFailedCount = this.deviceManager.getFailedCount(FileCategory.CONTACT);
        int smsFailedCount = this.deviceManager.getFailedCount(FileCategory.SMS);
        int callogFailedCount = this.deviceManager.getFailedCount(FileCategory.CALLLOG);
        this.deviceManager.getFailedCount(FileCategory.DOCUMENT);
        int imageFailedCount = this.deviceManager.getFailedCount(FileCategory.IMAGE);
        int audioFailedCount = this.deviceManager.getFailedCount(FileCategory.AUDIO);
        int videoFailedCount = this.deviceManager.getFailedCount(FileCategory.VIDEO);
        int apkFailedCount = this.deviceManager.getFailedCount(FileCategory.APK);
        this.deviceManager.getFailedCount(FileCategory.OTHER);

        // For contacts, SMS and call log any failure gives the plain failed text; e.g. 10 sent
        // with 3 failed shows "failed", the same as 10 failed, while 0 failed shows "finished".
        if (contactAllCount > 0) {

            Map<String, String> contactsItem = new ArrayMap<String, String>();
            contactsItem.put("title", getString(R.string.contact));
            String tips;
            if (contactFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (contactFailedCount == contactAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = getString(R.string.transfer_failed);

            contactsItem.put("tips", tips);

            // The count column shows the total sent for the category, not the number that failed.
            contactsItem.put("count", "" + contactAllCount);
            failedList.add(contactsItem);


        }


        if (smsAllCount > 0) {
            Map<String, String> smsItem = new ArrayMap<String, String>();
            smsItem.put("title", getString(R.string.sms));
            String tips;
            if (smsFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (smsFailedCount == smsAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = getString(R.string.transfer_failed);
            smsItem.put("tips", tips);

            smsItem.put("count", Integer.toString(smsAllCount));
            failedList.add(smsItem);
        }


        if (callogAllCount > 0) {
            Map<String, String> callLogItem = new ArrayMap<String, String>();
            callLogItem.put("title", getString(R.string.call_log));
            String tips;
            if (callogFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (callogFailedCount == callogAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = getString(R.string.transfer_failed);
            callLogItem.put("tips", tips);
            callLogItem.put("count", Integer.toString(callogAllCount));
            failedList.add(callLogItem);

        }


        // Media categories report partial results: e.g. 10 images sent with 3 failed formats
        // transfer_successed_and_failed with 10 - 3 = 7 and 3; 0 failed gives finished and 10
        // failed gives failed.
        if (imageAllCount > 0) {
            Map<String, String> imagesItem = new ArrayMap<String, String>();
            imagesItem.put("title", getString(R.string.file_category_photos));
            String tips;
            //没有发生失败，全部传输成功
            if (imageFailedCount == 0)
                tips = getString(R.string.transfer_finished);
                //全部失败
            else if (imageFailedCount == imageAllCount)
                tips = getString(R.string.transfer_failed);
                //有的文件成功，有的文件失败
            else
                tips = String.format(this.getString(R.string.transfer_successed_and_failed),
                        imageAllCount - imageFailedCount, imageFailedCount);
            imagesItem.put("tips", tips);

            imagesItem.put("count", Integer.toString(imageAllCount));
            failedList.add(imagesItem);

        }

        if (audioAllCount > 0) {
            Map<String, String> audioItem = new ArrayMap<String, String>();
            audioItem.put("title", getString(R.string.file_category_music));
            String tips;
            if (audioFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (audioFailedCount == audioAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = String.format(this.getString(R.string.transfer_successed_and_failed),
                        audioAllCount - audioFailedCount, audioFailedCount);

            audioItem.put("tips", tips);

            audioItem.put("count", Integer.toString(audioAllCount));
            failedList.add(audioItem);

        }

        if (videoAllCount > 0) {
            Map<String, String> videoItem = new ArrayMap<String, String>();
            videoItem.put("title", getString(R.string.file_category_videos));
            String tips;
            if (videoFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (videoFailedCount == videoAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = String.format(this.getString(R.string.transfer_successed_and_failed),
                        videoAllCount - videoFailedCount, videoFailedCount);

            videoItem.put("tips", tips);

            videoItem.put("count", Integer.toString(videoAllCount));
            failedList.add(videoItem);

        }

        if (apkAllCount > 0) {
            Map<String, String> appItem = new ArrayMap<String, String>();
            appItem.put("title", getString(R.string.file_category_application));
            String tips;
            if (apkFailedCount == 0)
                tips = getString(R.string.transfer_finished);
            else if (apkFailedCount == apkAllCount)
                tips = getString(R.string.transfer_failed);
            else
                tips = String.format(this.getString(R.string.transfer_successed_and_failed),
                        apkAllCount - apkFailedCount, apkFailedCount);
            appItem.put("tips", tips);
            appItem.put("count", Integer.toString(apkAllCount));
            failedList.add(appItem);

        }
        // Logs every total and failed count at error level whether or not any row was added.
        Log.e("getSendFailedInfo", " imageAllCount " + imageAllCount + " videoAllCount " + videoAllCount
                + " audioAllCount " + audioAllCount + " contactAllCount " + contactAllCount
                + " smsAllCount " + smsAllCount + " callogAllCount " + callogAllCount
                + " imageFailedCount " + imageFailedCount + " videoFailedCount " + videoFailedCount
                + " audioFailedCount " + audioFailedCount + " contactFailedCount " + contactFailedCount
                + " smsFailedCount " + smsFailedCount + " callogFailedCount " + callogFailedCount);
    }

    /**
     * Sets transfer mode 2 and opens SendMainActivity, passing the resend flag as the "resend"
     * extra, with a right-to-left slide.
     */
    final void openSendActivity(boolean resend) {
        TransferModeUtil.setMode(2);
        Intent i = new Intent();
        i.putExtra("resend", resend);
        i.setClass(TransferActivity.this, SendMainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a fresh list on each call, so rows are never appended twice to an old list when the
     * dialog is rebuilt.
     */
    private void prepareResendList() {
        List<Map<String, String>> failedMap = new ArrayList<Map<String, String>>();
        buildFailedItems(failedMap);
        showResendDialog(failedMap);
    }

    /**
     * resend method 点击重发
     */
    final void onResendClick() {
        // Order matters: the dialog is dismissed and the database closed before SendHandle is
        // reset and the send screen opened in resend mode; resendPending is cleared last, so a
        // later onResume can check for failures again.
        Log.e("ResentTAG", "[Resend][resendBtnClick][Count]" + countdownSeconds);

        resendDialog.dismiss();
        TransferApplication.getInstance().connectedFlag = true;
        deviceManager.close();
        SendHandle.reset();
        openSendActivity(true);
        resendPending = false;

    }

    /**
     * 加载接受设备的信息
     *
     * @return true 需要重传，false 不需要重传
     */
    private boolean loadDeviceInfo() {
        // Reads the saved device id and device name from the "device_id.xml" preferences into
        // TransferApplication, overwriting them even with empty strings; only when both are
        // non-empty is the database opened and needResend asked, and on true it is left open for
        // the retry flow.
        boolean ret = false;
        SharedPreferences sp = getSharedPreferences("device_id.xml", MODE_PRIVATE);

        TransferApplication.getInstance().deviceName = sp.getString("client_device_id", "");
        if (!TransferApplication.getInstance().deviceName.equals("")) {
            TransferApplication.getInstance().deviceModel = sp.getString("client_device_name", "");
            if (!TransferApplication.getInstance().deviceModel.equals("")) {
                deviceManager.open();
                ret = deviceManager.needResend();
            }
        }

        return ret;
    }


    /**
     * The banner appears only when the ToggleSettings service exists and its second flag is set;
     * otherwise the tip group keeps its layout visibility.
     */
    private void refreshTipBanner() {
        ToggleSettings toggleSettings = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
        if (toggleSettings != null && toggleSettings.isFlagTwo()) {
            showTipBanner();
        }
    }

    /**
     * Makes the tip group visible, plays the slide_out animation on it, and gives its close button
     * a listener that receives this activity.
     */
    private void showTipBanner() {
        tipLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        tipLayout.startAnimation(anim);
        View closeBtn = tipLayout.findViewById(R.id.tip_close_button);
        closeBtn.setOnClickListener(new HideBannerClickListener(this));
    }

    /**
     * Clears the first toggle flag when the ToggleSettings service exists; without the service
     * nothing changes.
     */
    final void hideTip() {
        ToggleSettings toggleSettings = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
        if (toggleSettings != null) {
            toggleSettings.setFlagOne(false);
        }
    }

    /**
     * On API 23 and later, a disabled GPS provider shows the location dialog and returns before
     * the mode is set, so ReceiveDataActivity is not opened; otherwise mode 3 is set and the
     * receive screen opens.
     */
    private void onReceiveClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnabled()) {
                showLocationDialog();
                return;
            }
        }
        TransferModeUtil.setMode(3);
        Intent i = new Intent();
        i.setClass(TransferActivity.this, ReceiveDataActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Two-press exit: the first press sets the static exitPending, shows a toast and queues a
     * message to exitHandler after 2000 ms; a press while exitPending is still true finishes the
     * activity.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), getString(R.string.press_again), Toast.LENGTH_SHORT)
                    .show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Log.e("MoreActivity", "exit application");
            finish();
        }
    }

    /**
     * Shown by onKeyDown instead of the exit path when DownloadTaskManager still lists download
     * URLs; each button and the cancel action get separate listeners.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this, 5);
        ab.setTitle(getString(R.string.confirm_pause_download));
        ab.setMessage(getString(R.string.confirm_exit_wait));
        ab.setPositiveButton(getString(R.string.dialog_btn_ok), new TransferDownloadClickListener(this));
        ab.setNegativeButton(getString(R.string.cancel), new TransferExitClickListener(this));
        AlertDialog alertDialog = ab.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new TransferCancelListener(this));
        alertDialog.show();
    }

    /**
     * Shown from onCreate when ProviderEngine reports the SD card hint should appear; outside
     * touches do not close it.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setMessage(getString(R.string.default_sdcard_hint));
        builder.setPositiveButton(R.string.next_time_tip, new TransferRestoreClickListener(this));
        builder.setNegativeButton(R.string.check_right_now, new TransferResetClickListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new TransferResetCancelListener(this));
        alertDialog.show();
    }

    /**
     * 显示提示框
     */
    private void showLocationDialog() {
        // Shown by onReceiveClick when GPS is off on API 23 and later; the positive button gets
        // LocationSettingsClickListener and the negative one TransferRetryClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.alert_notice));
        builder.setMessage(getString(R.string.open_location_tips));
        builder.setPositiveButton(R.string.open_location, new LocationSettingsClickListener(this));
        builder.setNegativeButton(R.string.check_right_now, new TransferRetryClickListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new TransferNoopCancelListener(this));
        alertDialog.show();
    }

    /**
     * Outside touches cannot dismiss this dialog; its buttons and cancel action each get their own
     * listener.
     */
    final void showStorageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.alert_notice));
        builder.setMessage(getString(R.string.open_span_tips));
        builder.setPositiveButton(R.string.open_location, new TransferLocationClickListener(this));
        builder.setNegativeButton(R.string.no_wait_transfer, new TransferReceiveClickListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new TransferDialogCancelListener(this));
        alertDialog.show();
    }


    /**
     * Clears documentsReceived first, so onCreate triggers this scan once per set of received
     * documents; API 19 and later broadcast a scan-file request for the SD root, while older
     * releases get the media-mounted broadcast, which Android 4.4 stopped letting apps send.
     */
    public void scanMediaFile() {
        TransferApplication.getInstance().documentsReceived = false;
        File sdRoot = new File(StorageUtil.getSdcardRoot().getPath());
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(sdRoot);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + StorageUtil.getSdcardRoot().getPath())));
        }
    }

    /**
     * Pins the list to 360 dp, converted with the application context's density, overriding the
     * WRAP_CONTENT height set in showResendDialog.
     */
    public void setListHeight(ListView list) {

        int listViewHeight = dpToPx(this.getApplicationContext(), 360);
        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
        layoutParams.height = listViewHeight;
        list.setLayoutParams(layoutParams);
    }

    /**
     * Any exception from the location service, including a null service, leaves the result false,
     * so GPS is then treated as off.
     */
    public boolean isGpsEnabled() {
        boolean flag = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Every returned result, whatever its codes, re-runs onReceiveClick, so coming back re-checks
     * GPS and either shows the location dialog again or opens the receive screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onReceiveClick();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Storage is checked before Wi-Fi, so with both unavailable only the storage toast shows;
        // clicks go to send or receive only when both checks pass.
        if (!ToastUtil.isStorageAvailable()) {
            Toast.makeText(TransferActivity.this, getString(R.string.scd_client_storage), Toast.LENGTH_LONG)
                    .show();
        } else if (!ToastUtil.isWifiOpen()) {
            Toast.makeText(TransferActivity.this, getString(R.string.cannot_transfer_has_wifi), Toast.LENGTH_LONG).show();
        } else {
            int id = v.getId();
            if (id == R.id.send_layout) {
                boolean resend = false;
                openSendActivity(resend);
            } else if (id == R.id.receive_layout) {
                onReceiveClick();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_edit);
        // Removes the window background drawable, leaving the layout to paint the whole screen.
        this.getWindow().setBackgroundDrawable(null);
        deviceManager = ResendDatabase.getInstance(TransferActivity.this);//获得数据库实例
        connectionHelper = TransferFactory.getInstance().getTransferApi(TransferActivity.this);
        connectionHelper.clear();
        animatedContainer = (LinearLayout) findViewById(R.id.animated_container);
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        sendLayout.setOnClickListener(this);
        receiveLayout = (LinearLayout) findViewById(R.id.receive_layout);
        receiveLayout.setOnClickListener(this);
        tipLayout = (LinearLayout) findViewById(R.id.root_tip_group);
        tipText = (TextView) findViewById(R.id.root_tip_text);

        logoImage = (ImageView) findViewById(R.id.image_logo);
        HardwareAccelerator.enableHardwareAcceleration(getWindow());
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        logoAnimation.setDuration(6000);
        if (!TransferApplication.getInstance().lowRamDevice)
            logoImage.startAnimation(logoAnimation);

        ProviderEngine providerEngine = new ProviderEngine(this);
        if (providerEngine.shouldShowSdcardHint()) {
            showWarningDialog();
        }

        if (UpdateChecker.getInstance().shouldCheckUpdate(this)) {
            if (Config.debugMode)
                Log.d("RootHelper", "start to check version");

            VersionCheckTask.getInstance().startCheck(this, false);
        }

        // resendPending is set before the dialog is built so that onResume, which follows
        // onCreate, does not build a second one.
        if (loadDeviceInfo()) {
            //进入重传模式
            resendPending = true;
            //直接显示重传dialog
            prepareResendList();
            Log.e("resend dialog", "should show dialog! onCreate");
        } else {
            // With no resend needed the database is closed here, because loadDeviceInfo may have
            // opened it before needResend returned false.
            if (deviceManager.isOpen())
                deviceManager.close();
        }

        if(TransferApplication.getInstance().documentsReceived) {
            scanMediaFile();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops a posted countdown from running against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.activity_more);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List tasks = DownloadTaskManager.getInstance(
                    TransferApplication.getInstance()).getAllDownloadUrls();
            if (tasks != null && tasks.size() > 0) {
                showExitConfirmDialog();
            } else {
                Intent downloadHandinserviceintent = new Intent();
                downloadHandinserviceintent.setClass(TransferActivity.this,
                        BackgroundTransferService.class);
                stopService(downloadHandinserviceintent);
                Intent autoInstallService = new Intent();
                autoInstallService.setClass(TransferActivity.this,
                        AutoInstallAppService.class);
                stopService(autoInstallService);
                handleBackPress();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        // Paired with onResume, which restarts the rotation unless the device is marked low-RAM.
        logoImage.clearAnimation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TransferApplication.getInstance().lowRamDevice)
            logoImage.startAnimation(logoAnimation);
        refreshTipBanner();
        // Any tip text left visible from an earlier pass is hidden on each resume.
        if (tipText.getVisibility() == View.VISIBLE) {
            tipText.setVisibility(View.GONE);
        }
        // Each of these views is null-checked first, so a field that was never assigned is
        // skipped.
        if (firstItemLayout != null) {
            firstItemLayout.clearAnimation();
        }
        if (iconImage != null) {
            iconImage.clearAnimation();
        }
        if (subtitleText != null) {
            subtitleText.clearAnimation();
        }
        if (animatedContainer != null) {
            animatedContainer.clearAnimation();
            // The container and each child are cleared separately, because clearing a parent's
            // animation does not clear animations started on its children.
            for (int i = 0; i < animatedContainer.getChildCount(); i++) {
                View child = animatedContainer.getChildAt(i);
                if (child != null) {
                    child.clearAnimation();
                }
            }
        }
        // The && short-circuits: while resendPending is true, loadDeviceInfo is not called, so the
        // database is not reopened and no second dialog is built.
        if (!resendPending && loadDeviceInfo()) {
            //进入重传模式
            resendPending = true;
            Log.e("resend dialog", "should show dialog! onResume");
            //显示重传dialog
            prepareResendList();
        }

        TransferApplication.getInstance().exiting = true;
    }
}
