/*
 * Shows the outcome of a send. It reads each category's total and success values from
 * TransferFacade and SendTally, adds one success or failure row per category to the result list,
 * and prints the summed successes. If no row failed and the user did not stop the transfer, it
 * stops the background transfer service. Otherwise it switches to an error look and offers resend.
 * showResults runs once from onCreate and sets the flags that onClick reads later. A countdown
 * task posted on the handler shares the static resendCount, and resend() cancels that task before
 * opening the send screen.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendHandle;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.send.TransferTask;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ResendDatabase;

/**
 * The NewApi suppression covers calls such as the window and system-UI calls in setFullScreen,
 * which run only behind an SDK version check.
 */
@SuppressLint("NewApi")
public class SendFinishActivity extends Activity implements View.OnClickListener {
    /**
     * Main-thread handler that runs countdownTask; onDestroy clears all its pending callbacks.
     */
    Handler handler = new Handler();
    private Button actionButton;
    /**
     * Holds the dialog built by showStopDialog so the listener objects given this activity can
     * reach it.
     */
    AlertDialog confirmDialog;
    private RelativeLayout rootLayout;
    private XUITransferFinishedListView resultList;

    /**
     * Changes the decor view's system-UI visibility and window flags only on SDK 19 and above;
     * older devices keep the default window.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(1280);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(67108864);
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_transfer_end);
        setFullScreen();
        // Must be read before showResults, which uses userStopped to choose between stopping the
        // service and showing the error state.
        this.userStopped = getIntent().getBooleanExtra("userStop", false);
        Log.e("SendFinishActivity", "******* come from  " + getIntent().getStringExtra("from"));
        this.actionButton = (Button) findViewById(R.id.bnt_finished_action);
        this.actionButton.setOnClickListener(this);
        this.rootLayout = (RelativeLayout) findViewById(R.id.Rl_root);
        this.resultList = (XUITransferFinishedListView) findViewById(R.id.Lv_result);
        // The adapter is bound before showResults, because showResults calls addItem and getItem
        // on this list.
        this.resultList.bindAdapter();
        showResults();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Removing the background and every pending handler callback means countdownTask cannot
        // fire after the activity is gone.
        this.rootLayout.setBackgroundResource(0);
        this.handler.removeCallbacksAndMessages(null);
        setContentView(R.layout.activity_data_transfer_list);
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so the flag is false whenever this screen is in front.
        TransferApplication.getInstance().crashed = false;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void showResults() {
        // Each category is read as a pair: queryTask gives the total shown to the user, and
        // cancelTask gives the value used as its success count. A row is added only when total >
        // success (failure) or success != 0 (all success). Equal zeros add no row.
        int contactCount = TransferFacade.getInstance().queryTask(FileCategory.CONTACT);
        int contactSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.CONTACT);
        int smsCount = TransferFacade.getInstance().queryTask(FileCategory.SMS);
        int smsSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.SMS);
        int callLogCount = TransferFacade.getInstance().queryTask(FileCategory.CALLLOG);
        int callLogSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.CALLLOG);
        int photoCount = TransferFacade.getInstance().queryTask(FileCategory.IMAGE);
        int photoSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.IMAGE);
        int videoCount = TransferFacade.getInstance().queryTask(FileCategory.VIDEO);
        int videoSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.VIDEO);
        int documentCount = TransferFacade.getInstance().queryTask(FileCategory.DOCUMENT);
        int documentSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.DOCUMENT);
        int appCount = TransferFacade.getInstance().queryTask(FileCategory.APK);
        int appSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.APK);
        // Apps count as fully sent in this mode
        if (TransferApplication.getInstance().isTransferAllowed()) {
            appSuccessCount = appCount;
        }
        int audioCount = TransferFacade.getInstance().queryTask(FileCategory.AUDIO);
        int audioSuccessCount = TransferFacade.getInstance().cancelTask(FileCategory.AUDIO);
        // The four settings categories come from SendTally: getSize is the total and getCount the
        // success value. If a TransferTask exists for the key, its getUsedBytes value, cast to
        // int, replaces the success value.
        int wifiAllCount = SendTally.getInstance().getSize("Wifi");
        int wifiSuccessSize = SendTally.getInstance().getCount("Wifi");
        TransferTask wifiTransferTask = SendTally.getInstance().getTask("Wifi");
        if (wifiTransferTask != null) {
            wifiSuccessSize = (int) wifiTransferTask.getUsedBytes();
        }
        int ringtoneAllCount = SendTally.getInstance().getSize("Ringtone");
        int ringtoneSuccessCount = SendTally.getInstance().getCount("Ringtone");
        TransferTask ringtoneTransferTask = SendTally.getInstance().getTask("Ringtone");
        if (ringtoneTransferTask != null) {
            ringtoneSuccessCount = (int) ringtoneTransferTask.getUsedBytes();
        }
        int wallpaperCount = SendTally.getInstance().getSize("Wallpaper");
        int wallpaperSuccessCount = SendTally.getInstance().getCount("Wallpaper");
        TransferTask wallpaperTransferTask = SendTally.getInstance().getTask("Wallpaper");
        if (wallpaperTransferTask != null) {
            wallpaperSuccessCount = (int) wallpaperTransferTask.getUsedBytes();
        }
        int alarmAllCount = SendTally.getInstance().getSize("Alarm");
        int alarmSuccessCount = SendTally.getInstance().getCount("Alarm");
        TransferTask alarmTransferTask = SendTally.getInstance().getTask("Alarm");
        if (alarmTransferTask != null) {
            alarmSuccessCount = (int) alarmTransferTask.getUsedBytes();
        }
        // For contacts, SMS and call log, the failure row always passes 0 as the succeeded number
        // and the full total as the rest. These three never clear allSucceeded, so they do not
        // affect the resend decision.
        if (contactCount > contactSuccessCount) {
            this.resultList.addItem(false, getString(R.string.transfer_type_contact), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(0), Integer.valueOf(contactCount)), false);
        } else if (contactSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_contact), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(contactCount)), true);
        }
        if (smsCount > smsSuccessCount) {
            this.resultList.addItem(false, getString(R.string.transfer_type_sms), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(0), Integer.valueOf(smsCount)), false);
        } else if (smsSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_sms), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(smsCount)), true);
        }
        if (callLogCount > callLogSuccessCount) {
            this.resultList.addItem(false, getString(R.string.transfer_type_calllog), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(0), Integer.valueOf(callLogCount)), false);
        } else if (callLogSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_calllog), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(callLogCount)), true);
        }
        // Example: photoCount 10 and photoSuccessCount 7 give a failure row with 7 and 10 - 7 = 3.
        // With 0 successes, the else branch passes 0 and 10.
        if (photoCount > photoSuccessCount) {
            // Clearing allSucceeded here makes showResults check the resend database at the end.
            // Photo, video, app, audio, wifi, ringtone and wallpaper failures clear it; document
            // and alarm failures do not.
            this.allSucceeded = false;
            if (photoSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_image), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(photoSuccessCount), Integer.valueOf(photoCount - photoSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_image), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(photoCount)), false);
            }
        } else if (photoSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_image), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(photoCount)), true);
        }
        if (videoCount > videoSuccessCount) {
            this.allSucceeded = false;
            if (videoSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_video), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(videoSuccessCount), Integer.valueOf(videoCount - videoSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_video), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(videoCount)), false);
            }
        } else if (videoSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_video), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(videoCount)), true);
        }
        if (documentCount > documentSuccessCount) {
            if (documentSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_document), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(documentSuccessCount), Integer.valueOf(documentCount - documentSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_document), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(documentCount)), false);
            }
        } else if (documentSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_document), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(documentCount)), true);
        }
        if (appCount > appSuccessCount) {
            this.allSucceeded = false;
            if (appSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_apk), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(appSuccessCount), Integer.valueOf(appCount - appSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_apk), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(appCount)), false);
            }
        } else if (appSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_apk), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(appCount)), true);
        }
        if (audioCount > audioSuccessCount) {
            this.allSucceeded = false;
            if (audioSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_audio), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(audioSuccessCount), Integer.valueOf(audioCount - audioSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_audio), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(audioCount)), false);
            }
        } else if (audioSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_audio), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(audioCount)), true);
        }
        if (wifiAllCount > wifiSuccessSize) {
            this.allSucceeded = false;
            if (wifiSuccessSize > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_wifi), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(wifiSuccessSize), Integer.valueOf(wifiAllCount - wifiSuccessSize)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_wifi), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(wifiAllCount)), false);
            }
        } else if (wifiSuccessSize != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_setting_wifi), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(wifiAllCount)), true);
        }
        if (ringtoneAllCount > ringtoneSuccessCount) {
            this.allSucceeded = false;
            if (ringtoneSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_ringtone), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(ringtoneSuccessCount), Integer.valueOf(ringtoneAllCount - ringtoneSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_ringtone), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(ringtoneAllCount)), false);
            }
        } else if (ringtoneSuccessCount != 0 && ringtoneAllCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_setting_ringtone), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(ringtoneAllCount)), true);
        } else {
            Log.e("SendFinishActivity", "ringtoneSuccessCount = " + ringtoneSuccessCount + "   ringtoneCount  = " + ringtoneAllCount);
            ringtoneSuccessCount = 0;
        }
        if (wallpaperCount > wallpaperSuccessCount) {
            this.allSucceeded = false;
            // This text is used only when nothing succeeded. If the peer takes wallpaper it is the
            // 0-of-count text; otherwise it is the lock-screen tip.
            String lockScreenStr = TransferApplication.getInstance().peerTakesWallpaper ? String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(wallpaperCount)) : getResources().getString(R.string.transfer_result_lockscreen_tip);
            if (wallpaperSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_wallpaper), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(wallpaperSuccessCount), Integer.valueOf(wallpaperCount - wallpaperSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_wallpaper), lockScreenStr, false);
            }
        } else if (wallpaperSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_setting_wallpaper), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(wallpaperCount)), true);
        }
        // Alarm failures add a row but leave allSucceeded unchanged.
        if (alarmAllCount > alarmSuccessCount) {
            if (alarmSuccessCount > 0) {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_alarm), String.format(getString(R.string.transfer_result_some_success), Integer.valueOf(alarmSuccessCount), Integer.valueOf(alarmAllCount - alarmSuccessCount)), false);
            } else {
                this.resultList.addItem(false, getString(R.string.transfer_type_setting_alarm), String.format(getString(R.string.transfer_result_some_success), 0, Integer.valueOf(alarmAllCount)), false);
            }
        } else if (alarmSuccessCount != 0) {
            this.resultList.addItem(true, getString(R.string.transfer_type_setting_alarm), String.format(getString(R.string.transfer_result_all_success), Integer.valueOf(alarmAllCount)), true);
        }
        // Walks the list from the start and stops at the first item whose getResult is false. With
        // an empty list the loop exits at once and unSuccessful stays false.
        boolean unSuccessful = false;
        int i = 0;
        while (true) {
            if (i >= this.resultList.getItemCount()) {
                break;
            } else if (this.resultList.getItem(i).getResult()) {
                i++;
            } else {
                unSuccessful = true;
                break;
            }
        }
        // Sums the success values after the adjustments above: apps may equal appCount, settings
        // may hold getUsedBytes values, and ringtone may be zeroed. Example: 5 contacts + 3 photos
        // + 1 wifi = 9.
        int realtime_transfer_total = 0 + contactSuccessCount + smsSuccessCount + callLogSuccessCount + photoSuccessCount + videoSuccessCount + documentSuccessCount + audioSuccessCount + wifiSuccessSize + ringtoneSuccessCount + wallpaperSuccessCount + alarmSuccessCount + appSuccessCount;
        ((TextView) findViewById(R.id.tv_realtime_transfer_total)).setText(getString(R.string.realtime_transfer_total, new Object[]{Integer.valueOf(realtime_transfer_total)}));
        // The background service is stopped only when every row reports success and the user did
        // not stop the send.
        if (!unSuccessful && !this.userStopped) {
            stopService(new Intent(this, BackgroundTransferService.class));
        } else {
            // Setting transferFinished makes onClick skip disableTransfer. The button label is set
            // to the resend text, which onClick compares against to decide whether to resend.
            this.transferFinished = true;
            ((ImageView) findViewById(R.id.iv_finished_status)).setImageResource(R.drawable.happy);
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.transfer_finished_error));
            ((TextView) findViewById(R.id.bnt_finished_action)).setText(R.string.text_resend);
            ((TextView) findViewById(R.id.tv_transfer_all_finished)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_realtime_transfer_total)).setVisibility(View.GONE);
            if (this.userStopped) {
            }
        }
        // The database is opened only for the needResend query and closed on both branches before
        // the method continues.
        if (!this.allSucceeded) {
            boolean needResend = false;
            ResendDatabase resendDatabase = ResendDatabase.getInstance(this);
            resendDatabase.open();
            if (resendDatabase.needResend()) {
                needResend = true;
            }
            if (needResend) {
                this.actionButton.setText(getResources().getString(R.string.text_resend));
                // resendCount is static, so the countdown task reads this -1 without holding a
                // field of this instance.
                resendCount = -1;
                // Start the resend countdown after a second
                this.handler.postDelayed(this.countdownTask, 1000L);
            } else {
                // With the retry label, onClick's text comparison fails, so a tap only finishes
                // the activity.
                this.actionButton.setText(getResources().getString(R.string.text_retry));
            }
            resendDatabase.close();
        }
        // Runs last on every path, after all counts have been read and every row added.
        SendDataCenter.getInstance().resetAll();
    }

    /**
     * Field initializers run during construction, before onCreate, so this is non-null when
     * showResults posts it, even though it is declared below that method.
     */
    Runnable countdownTask = new SendFinishCountdownTask(this);

    /**
     * Called from onClick and reachable from outside the class. It removes any queued
     * countdownTask first so the countdown cannot fire again once the send screen opens.
     */
    final void resend() {
        Log.e("ResentTAG", "[Resend][resendBtnClick][Count]" + resendCount);
        this.handler.removeCallbacks(this.countdownTask);
        // Sets the connected flag and resets SendHandle before SendMainActivity starts, so the new
        // screen sees them when it starts with resend=true.
        TransferApplication.getInstance().connectedFlag = true;
        SendHandle.reset();
        Intent it = new Intent();
        it.putExtra("resend", true);
        it.setClass(this, SendMainActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets the static stopLabel before building the dialog. The OK, cancel-button and cancel
     * listeners each receive this activity.
     */
    final void showStopDialog() {
        stopLabel = getString(R.string.dialog_ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.dialog_title_stop));
        builder.setMessage(getString(R.string.dialog_message_stop));
        builder.setPositiveButton(R.string.dialog_ok, new SendFinishOkListener(this));
        builder.setNegativeButton(R.string.dialog_cancel, new SendFinishCancelButtonListener(this));
        this.confirmDialog = builder.create();
        // Touching outside the dialog does not dismiss it, so only the two buttons or a cancel
        // event close it, each through its own listener.
        this.confirmDialog.setCanceledOnTouchOutside(false);
        this.confirmDialog.setOnCancelListener(new SendFinishCancelListener(this));
        // Showing a dialog on a finishing activity is skipped; in that case resendCount and the
        // countdown are left untouched.
        if (!isFinishing()) {
            this.confirmDialog.show();
            resendCount = 5;
            // Removing before posting keeps at most one copy of countdownTask queued. Here it
            // starts at once with resendCount 5, not after the one-second delay used in
            // showResults.
            this.handler.removeCallbacks(this.countdownTask);
            this.handler.post(this.countdownTask);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        // Any click before showResults has set transferFinished turns the toggle flag off. That is
        // the success path, where the service was stopped.
        if (!this.transferFinished) {
            disableTransfer();
        }
        if (id == R.id.bnt_finished_action) {
            // The choice depends on the button's current text. Only the resend label, set by the
            // error branch or the needResend branch, starts a resend; finish() runs either way.
            if (this.actionButton.getText().toString().equals(getResources().getString(R.string.text_resend))) {
                resend();
            }
            finish();
        }
    }

    private void disableTransfer() {
        // ServiceLocator may return null for ToggleSettings, in which case nothing is changed.
        ToggleSettings toggleSettings = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
        if (toggleSettings != null) {
            toggleSettings.setFlagOne(false);
        }
    }

    /**
     * Static, so the value is shared with the countdown and dialog classes and with any other
     * instance of this activity. It is -1 after a resend is scheduled, 5 when the stop dialog
     * opens, and 0 by default.
     */
    static int resendCount = 0;
    /**
     * Filled from the "userStop" intent extra in onCreate; false when the extra is absent.
     */
    private boolean userStopped = false;
    private boolean transferFinished = false;
    /**
     * Starts true and is only ever cleared in showResults; it decides whether the resend database
     * is checked.
     */
    private boolean allSucceeded = true;
    /**
     * Static label set to the dialog's OK text each time showStopDialog runs.
     */
    static String stopLabel = "";
}
