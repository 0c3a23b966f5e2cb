/*
 * Builds the screen shown after receiving ends. onCreate binds the result list, then
 * showTransferResults reads per-category counts from TransferFacade, SendTally and cached
 * TransferTask objects, adds a success or failure row for each category that had data, and picks
 * the banner, tips and total text from those rows. The action button and resend send the user on
 * to ReceiveDataActivity or ReceiveSoftActivity and then call finishTransfer, which resets
 * ReceiveDataCenter and the selected handlers. A Handler and the static resendCount are shared
 * with resendRunnable, which showTransferResults posts after a delay and showStopDialog posts at
 * once. onDestroy repeats the resets and also clears pending files.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.message.SmsPermissionChecker;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.send.TransferTask;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;

/**
 * Activity that acts as its own click listener for the action button. Most package-private final
 * methods take an isSuccess flag: false goes to showFailureToast, and true opens a viewer or
 * settings screen or shows an informational toast.
 */
@SuppressLint("NewApi")
public class ReceiveFinishActivity extends Activity implements View.OnClickListener {

    /**
     * Whatever label the result branches set, showTransferResults ends by setting this to
     * fast_delete; clicks on it are handled in onClick.
     */
    private Button actionButton;
    /**
     * Created on the main thread with the activity and used only for resendRunnable; onClick and
     * showStopDialog remove pending posts so a countdown queued earlier does not run after the
     * user has moved on.
     */
    Handler handler = new Handler();
    /**
     * Read from the "userStop" intent extra. When true it forces the failure banner even if every
     * row succeeded, replaces the tips text and changes the toast in showFailureToast.
     */
    private boolean userStop = false;
    AlertDialog stopDialog;

    /**
     * Set from the APK category in showTransferResults. Read later by onBackPressed, onResume and
     * the exit dialog message, so it must be filled before those run.
     */
    private int apkSuccessCount = 0;
    private int smsCount = 0;
    /**
     * The SMS value returned by pauseTask. It decides whether the SMS row counts as received and
     * whether SmsPermissionChecker runs.
     */
    private int smsErrorCount = 0;

    private RelativeLayout contentLayout = null;

    private XUITransferFinishedListView resultListView = null;

    private boolean finished = false;
    /**
     * Read from the "stopRestore" intent extra and defaults to false when the extra is absent.
     */
    private boolean stopRestore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so no marks from an earlier session are seen while this
        // screen builds its rows.
        TransferFileUtils.clearSeenMarks();
        setContentView(R.layout.activity_receive_finish);
        enableImmersiveMode();

        Log.e("ReceiveFinishActivity", " come from where " + getIntent().getStringExtra("from"));
        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        resultListView = (XUITransferFinishedListView) findViewById(R.id.result_list);
        // The adapter must be bound before showTransferResults adds rows through addItem; the
        // click listener is attached only after the rows exist.
        resultListView.bindAdapter();
        showTransferResults();
        resultListView.setListener(new FinishedItemClickListener(this));
        // Sets the static flag on TransferEraseActivity each time this screen is created.
        TransferEraseActivity.isErase = true;
    }

    /**
     * Builds every result row and then derives the screen state from them. Phone-data categories
     * (contact, SMS, call log) use three facade values: total from sendTask, a gate value from
     * pauseTask and a received count from retryTask. File categories compare a total from sendTask
     * with a success count from pauseTask. Wifi, ringtone, wallpaper and alarm compare SendTally
     * record counts with a cached task's byte total.
     */
    @SuppressWarnings({"rawtypes", "deprecation"})
    private void showTransferResults() {
        userStop = getIntent().getBooleanExtra("userStop", false);
        stopRestore = getIntent().getBooleanExtra("stopRestore", false);
        // Called before any counts are read; the rest of the method does not depend on its result.
        TransferApplication.getInstance().startLoading();

        // For contacts, a zero from pauseTask marks the whole category as failed, and a received
        // count below the total gives a partial row.
        int contactCount  = TransferFacade.getInstance().sendTask(FileCategory.CONTACT);
        int contactSuccessCount =  TransferFacade.getInstance().pauseTask(FileCategory.CONTACT);
        int contactReceivedCount = TransferFacade.getInstance().retryTask(FileCategory.CONTACT);
        smsCount = TransferFacade.getInstance().sendTask(FileCategory.SMS);
        smsErrorCount = TransferFacade.getInstance().pauseTask(FileCategory.SMS);
        int smsReceivedCount = TransferFacade.getInstance().retryTask(FileCategory.SMS);
        int callLogCount = TransferFacade.getInstance().sendTask(FileCategory.CALLLOG);
        int callLogSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.CALLLOG);
        int callLogReceivedCount = TransferFacade.getInstance().retryTask(FileCategory.CALLLOG);
        int imageCount = TransferFacade.getInstance().sendTask(FileCategory.IMAGE);
        int imageSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.IMAGE);
        int videoCount = TransferFacade.getInstance().sendTask(FileCategory.VIDEO);
        int videoSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.VIDEO);
        int fileCount = TransferFacade.getInstance().sendTask(FileCategory.DOCUMENT);
        int docSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.DOCUMENT);
        int apkCount = TransferFacade.getInstance().sendTask(FileCategory.APK);
        apkSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.APK);
        int audioCount = TransferFacade.getInstance().sendTask(FileCategory.AUDIO);
        int audioSuccessCount = TransferFacade.getInstance().pauseTask(FileCategory.AUDIO);
        // Both calls are made for OTHER, but their results are dropped and no row is added for
        // that category.
        TransferFacade.getInstance().sendTask(FileCategory.OTHER);
        TransferFacade.getInstance().pauseTask(FileCategory.OTHER);
        // The record count comes from SendTally, while the "success" figure is the cached task's
        // getTotalBytes cast to int. A missing task counts as 0, so any recorded items then show
        // as all failed.
        int wifiCount = SendTally.getInstance().countRecords("Wifi");
        TransferTask wifiTask = TransferFileUtils.getCachedHandler("Wifi");
        int wifiSuccessCount = 0;
        if (wifiTask != null) {
            wifiSuccessCount = (int) wifiTask.getTotalBytes();
        }
        else wifiSuccessCount = 0;
        int ringtoneCount = SendTally.getInstance().countRecords("Ringtone");
        TransferTask ringtoneTask = TransferFileUtils.getCachedHandler("Ringtone");
        int ringtoneSuccessCount = 0;
        if (ringtoneTask != null) {
            ringtoneSuccessCount = (int) ringtoneTask.getTotalBytes();
        }
        else ringtoneSuccessCount = 0;
        int wallpaperCount = SendTally.getInstance().countRecords("Wallpaper");
        TransferTask wallpaperTask = TransferFileUtils.getCachedHandler("Wallpaper");
        int wallpaperSuccessCount = 0;
        if (wallpaperTask != null) {
            wallpaperSuccessCount = (int) wallpaperTask.getTotalBytes();
        }
        else wallpaperSuccessCount = 0;
        int alarmCount = SendTally.getInstance().countRecords("Alarm");
        TransferTask alarmTask = TransferFileUtils.getCachedHandler("Alarm");
        int alarmSuccessCount = 0;
        if (alarmTask != null) {
            alarmSuccessCount = (int) alarmTask.getTotalBytes();
        }
        else alarmSuccessCount = 0;
        // Example: with contactCount 5 and a non-zero pauseTask value, receiving 5 gives a green
        // row "5", and receiving 3 gives a red row "3". A pauseTask value of 0 gives a red
        // receive_failed row with 0 and 5. A total of 0 adds no row.
        if(contactCount > 0){
            if(contactSuccessCount > 0 ){
                if (contactReceivedCount == contactCount) {
                    resultListView.addItem(true, getString(R.string.contact), String.format(getString(R.string.receive_completed), contactCount), true);
                } else {
                    resultListView.addItem(false, getString(R.string.contact), String.format(getString(R.string.receive_completed), contactReceivedCount), false);
                }
            }else{
                resultListView.addItem(false, getString(R.string.contact), String.format(getString(R.string.receive_failed), 0, contactCount), false);
            }
        }

        // Same three-way split as contacts, but gated by smsErrorCount. A partial result shows the
        // real received count only when logEnabled is set; otherwise it shows 0 and appends the
        // SMS permission tip.
        if(smsCount > 0)
        {
            if(smsErrorCount > 0 ){
                if (smsReceivedCount == smsCount) {
                    resultListView.addItem(true, getString(R.string.sms), String.format(getString(R.string.receive_completed),  smsCount),true);
                } else {
                    if (!TransferApplication.getInstance().logEnabled) {
                        resultListView.addItem(false, getString(R.string.sms), String.format(getString(R.string.receive_completed), 0) + " " + getString(R.string.receive_sms_permission_tip), false);
                    } else {
                        resultListView.addItem(false, getString(R.string.sms), String.format(getString(R.string.receive_completed), smsReceivedCount), false);
                    }
                }
            }else{
                resultListView.addItem(false, getString(R.string.sms), String.format(getString(R.string.receive_failed), 0, smsCount), false);
            }
        }

        if(callLogCount > 0){
            if(callLogSuccessCount > 0 ){
                if (callLogReceivedCount == callLogCount) {
                    resultListView.addItem(true, getString(R.string.calllog), String.format(getString(R.string.receive_completed), callLogCount), true);
                } else {
                    resultListView.addItem(false, getString(R.string.calllog), String.format(getString(R.string.receive_completed), callLogReceivedCount), false);
                }
            }else{
                resultListView.addItem(false, getString(R.string.calllog), String.format(getString(R.string.receive_failed), 0, callLogCount), false);
            }
        }

        // Example: imageCount 10 and success 7 give a red row with 7 and 3; success 0 gives a red
        // row with 0 and 10. Success 10 (or more) gives a green row with 10. A success of 0 with a
        // total of 0 adds no row. The video, document, APK, audio, wifi, ringtone, wallpaper and
        // alarm blocks below follow the same pattern.
        if (imageCount > imageSuccessCount) {
            if (imageSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.image), String.format(getString(R.string.receive_failed), imageSuccessCount, imageCount - imageSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.image), String.format(getString(R.string.receive_failed), 0, imageCount), false);
            }
        } else if (imageSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.image), String.format(getString(R.string.receive_completed2), imageCount), true);
        }

        if (videoCount > videoSuccessCount) {
            if (videoSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.video), String.format(getString(R.string.receive_failed), videoSuccessCount, videoCount - videoSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.video), String.format(getString(R.string.receive_failed), 0, videoCount), false);
            }
        } else if (videoSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.video), String.format(getString(R.string.receive_completed2), videoCount),true);
        }
        if (fileCount > docSuccessCount) {
            if (docSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.doc), String.format(getString(R.string.receive_failed), docSuccessCount, fileCount - docSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.doc), String.format(getString(R.string.receive_failed), 0, fileCount), false);
            }
        } else if (docSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.doc), String.format(getString(R.string.receive_completed2), fileCount),true);
        }
        // The books folder is rescanned only when at least one document arrived; scanMediaFile
        // also clears documentsReceived.
        if (docSuccessCount > 0) {
            scanMediaFile();
        }
        if (apkCount > apkSuccessCount) {
            if (apkSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.apk), String.format(getString(R.string.receive_failed), apkSuccessCount, apkCount - apkSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.apk), String.format(getString(R.string.receive_failed), 0, apkCount), false);
            }
        } else if (apkSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.apk), String.format(getString(R.string.receive_completed2), apkCount),true);
        }

        if(audioCount > audioSuccessCount){
            if(audioSuccessCount > 0){
                resultListView.addItem(false, getString(R.string.audio), String.format(getString(R.string.receive_failed), audioSuccessCount,audioCount-audioSuccessCount), false);
            }else{
                resultListView.addItem(false, getString(R.string.audio), String.format(getString(R.string.receive_failed), 0, audioCount), false);
            }
        }else if(audioSuccessCount !=0 ){
            resultListView.addItem(true, getString(R.string.audio), String.format(getString(R.string.receive_completed2), audioCount), true);
        }

        if (wifiCount > wifiSuccessCount) {

            if (wifiSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.wifi), String.format(getString(R.string.receive_failed), wifiSuccessCount,wifiCount-wifiSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.wifi), String.format(getString(R.string.receive_failed), 0, wifiCount), false);
            }
        } else if (wifiSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.wifi), String.format(getString(R.string.receive_completed2), wifiCount),true);
        }
        if (ringtoneCount > ringtoneSuccessCount) {
            if (ringtoneSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.ringtone), String.format(getString(R.string.receive_failed), ringtoneSuccessCount,ringtoneCount-ringtoneSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.ringtone), String.format(getString(R.string.receive_failed), 0, ringtoneCount), false);
            }
        } else if (ringtoneSuccessCount != 0 && ringtoneCount != 0) {
            resultListView.addItem(true, getString(R.string.ringtone), String.format(getString(R.string.receive_completed2), ringtoneCount),true);
        } else
            Log.e("ReceiveFinishActivity","ringtoneSuccessCount = " + ringtoneSuccessCount + "   ringtoneCount  = " + ringtoneCount);

        if (wallpaperCount > wallpaperSuccessCount) {
            if (wallpaperSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.wallpaper), String.format(getString(R.string.receive_failed), wallpaperSuccessCount,wallpaperCount-wallpaperSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.wallpaper), String.format(getString(R.string.receive_failed), 0, wallpaperCount), false);
            }
        } else if (wallpaperSuccessCount != 0 && wallpaperCount != 0) {
            resultListView.addItem(true, getString(R.string.wallpaper), String.format(getString(R.string.receive_completed2), wallpaperCount),true);
        }

        if (alarmCount > alarmSuccessCount) {
            if (alarmSuccessCount > 0) {
                resultListView.addItem(false, getString(R.string.alarm), String.format(getString(R.string.receive_failed), alarmSuccessCount,alarmCount-alarmSuccessCount), false);
            } else {
                resultListView.addItem(false, getString(R.string.alarm), String.format(getString(R.string.receive_failed), 0, alarmCount), false);
            }
        } else if (alarmSuccessCount != 0) {
            resultListView.addItem(true, getString(R.string.alarm), String.format(getString(R.string.receive_completed2), alarmCount),true);
        }
        // anycore becomes true if a contact, SMS, call log or APK row exists. The loop stops at
        // the first failed row, but the failure branch below takes priority anyway, so a partly
        // scanned anycore makes no difference there.
        boolean anycore = false;
        boolean anyFailed = false;
        for (int i = 0; i < resultListView.getItemCount(); i++) {
            if (!anycore) {
                if (getString(R.string.contact).equals(resultListView.getItem(i).getTitle())
                        || getString(R.string.sms).equals(resultListView.getItem(i).getTitle())
                        || getString(R.string.calllog).equals(resultListView.getItem(i).getTitle())
                        || getString(R.string.apk).equals(resultListView.getItem(i).getTitle())
                ) {
                    anycore = true;
                }
            }

            if (!resultListView.getItem(i).getResult())
            {
                anyFailed = true;
                break;
            }
        }
        // Stays false unless the failure branch reads it, so the update wording at the userStop
        // check is used only when that branch ran.
        boolean hasUpdate = false;

        // Failure state: the exception icon, failure background, visible tips and hidden total
        // text. The button text set here is replaced again further down.
        if (anyFailed || userStop) {
            contentLayout.setBackgroundResource(0);
            ((ImageView) findViewById(R.id.partner_icon)).setImageResource(R.drawable.icon_transfer_exception);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.transfer_failed_background));
            ((TextView) findViewById(R.id.action_button)).setText(R.string.transfer_failed_title);
            ((TextView) findViewById(R.id.operate_result_tips)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.operate_result_infomation)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.action_button)).setText(R.string.retry_transfer);
            ((TextView) findViewById(R.id.operate_result_tips)).setText(R.string.retry_time_exceeded2);
            // When an update is flagged, the retry text just set on the tips is replaced by the
            // new-version tip.
            hasUpdate = TransferApplication.getInstance().hasUpdate;

            if (hasUpdate) {
                ((TextView) findViewById(R.id.operate_result_tips)).setText(R.string.new_version_tip);
            }
        } else if (anycore) {
            ((TextView) findViewById(R.id.operate_result_infomation)).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.operate_result_tips)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.operate_result_tips)).setText(R.string.dialog_button_continue);
            // Success with core data shows the continue tip and stops the background transfer
            // service; the plain success branch below only stops the service.
            stopService(new Intent(this,
                    BackgroundTransferService.class));
        } else {
            stopService(new Intent(this,
                    BackgroundTransferService.class));

        }

        // Runs after every branch, so the action button always ends up labelled fast_delete.
        finished =  true;
        actionButton.setText(R.string.fast_delete);

        // Counts only apply when the category was received at all
        smsReceivedCount = smsErrorCount == 0 ? 0 : smsReceivedCount;
        // From here, callLogSuccessCount and contactSuccessCount hold the received count, or 0
        // when pauseTask gave 0, so the total counts what actually arrived rather than the gate
        // value.
        callLogSuccessCount = callLogSuccessCount == 0 ? 0 : callLogReceivedCount;
        contactSuccessCount = contactSuccessCount == 0 ? 0 : contactReceivedCount;
        // Example: 3 contacts received, 7 images, 2 from the wifi byte total and nothing else give
        // fileSuccessCount 12, which fills the receive_total_tips text. That text is hidden in the
        // failure branch.
        int fileSuccessCount = contactSuccessCount + wifiSuccessCount + audioSuccessCount + videoSuccessCount + docSuccessCount + apkSuccessCount + imageSuccessCount
                + ringtoneSuccessCount + wallpaperSuccessCount + alarmSuccessCount + smsReceivedCount + callLogSuccessCount;
        ((TextView) findViewById(R.id.operate_result_infomation)).setText(getString(R.string.receive_total_tips, fileSuccessCount));

        // A user stop overrides any tips text chosen above with the retry message, or with the
        // update variant when hasUpdate was read as true.
        if (userStop) {
            ((TextView) findViewById(R.id.operate_result_tips)).setText(R.string.retry_message);
            if (hasUpdate) {
                ((TextView) findViewById(R.id.operate_result_tips)).setText(R.string.retry_message_with_update);
            }
        }

        boolean hasCalllogPermission = false;
        // On API 19 and later, a non-zero SMS gate value runs SmsPermissionChecker and also skips
        // the automatic resend scan below.
        if (Build.VERSION.SDK_INT >= 19 && smsErrorCount > 0) {
            hasCalllogPermission = true;
            SmsPermissionChecker.check(this);
        }

        if (!hasCalllogPermission) {
            for (int i = 0; i < resultListView.getItemCount(); i++)
                if (resultListView.getItem(i).getSize().contains(getString(R.string.retry_time_exceeded))) {
                    // Only the first row whose size text contains retry_time_exceeded counts. It
                    // sets the shared counter to -1 and queues resendRunnable once, 2000 ms later;
                    // onClick removes the runnable if the user acts first.
                    resendCount = -1;
                    handler.postDelayed(resendRunnable, 2000);
                    break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only when apps come from the store and at least one APK arrived.
        // Otherwise back behaves normally.
        if (TransferApplication.getInstance().appsFromStore && apkSuccessCount > 0) {
            // The dialog either goes on to ReceiveSoftActivity or finishes, and both paths go
            // through the listener classes built with this activity.
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the action button is handled. A row whose size text contains retry_time_exceeded sends
     * the user back to ReceiveDataActivity and cancels the queued resend; otherwise the user goes
     * on to ReceiveSoftActivity with the "ReceiveSoftActivity" extra set to true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button: {
                boolean hasTransferError = false;
                for (int i = 0; i < resultListView.getItemCount(); i++) {
                    if (resultListView.getItem(i).getSize().contains(getString(R.string.retry_time_exceeded))) {
                        hasTransferError = true;
                        break;
                    }
                }
                Intent intent = new Intent();
                if (hasTransferError) {
                    handler.removeCallbacks(resendRunnable);
                    intent.setClass(this, ReceiveDataActivity.class);
                } else {
                    intent.setClass(this, ReceiveSoftActivity.class);
                    intent.putExtra("ReceiveSoftActivity", true);
                }
                startActivity(intent);
                // The next activity starts before the transfer state is reset and this screen
                // finishes.
                finishTransfer();
                break;
            }
        }
    }

    /**
     * Picks the toast text: a user stop always shows the stopped message. Otherwise core
     * categories (contacts, SMS, call log, wifi, APK start) show transfer_failed, and the rest
     * show the stopped message.
     */
    private void showFailureToast(boolean isCore) {
        if (userStop) {
            Toast.makeText(this, R.string.receive_transfer_has_been_stopped, Toast.LENGTH_LONG).show();
        } else {
            if (isCore) {
                Toast.makeText(this, R.string.transfer_failed, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.receive_transfer_has_been_stopped, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts ReceiveDataActivity with "isResend" set to true, then resets state and finishes
     * through finishTransfer. Package-private, so classes in this package can call it.
     */
    final void resend() {
        Log.e("ResentTAG", "[Resend][resendBtnClick][Count]" + resendCount);
        Intent intent = new Intent();
        intent.putExtra("isResend", true);
        intent.setClass(this, ReceiveDataActivity.class);
        startActivity(intent);
        finishTransfer();
    }

    /**
     * Built at field initialisation with a reference to this activity, and posted only through
     * handler.
     */
    Runnable resendRunnable = new ResendCountdownTask(this);

    /**
     * Static, so the value is shared by every instance of this activity and survives a new
     * instance. It is set to -1 before the delayed post and to 5 before the immediate post in
     * showStopDialog.
     */
    static int resendCount = 0;
    /**
     * Static text set to the want_stop string whenever showStopDialog runs.
     */
    static String lastMessage = "";

    /**
     * On API 19 and later, lets the layout extend under a translucent status bar while keeping the
     * insets stable. Earlier releases keep the default window.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // Clears any earlier visibility listener so no callback reacts to system bar changes.
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Opens the contacts list through the legacy Contacts.People URI. Any exception from
     * startActivityForResult, such as no matching app, becomes a toast instead of a crash.
     */
    final void openContacts(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(true);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Contacts.People.CONTENT_URI);
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_contact_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On success this only shows the no_audio_app toast; it does not launch a player.
     */
    final void showAudioFailure(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            Toast.makeText(this, getString(R.string.no_audio_app), Toast.LENGTH_LONG).show();
        }
    }

    final void showReceiveTip(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            Toast.makeText(this, getString(R.string.receive_tip), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the MAIN action with the mms-sms directory type and a new-task flag. A launch failure
     * shows no_sms_app.
     */
    final void openSmsApp(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(true);
        } else {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setType("vnd.android-dir/mms-sms");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_sms_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    final void openCallLog(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(true);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/calls");
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_calllog_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The isFinishing check avoids showing a dialog on an activity that is already going away.
     * Touching outside cannot dismiss the dialog; a back-key cancel goes to
     * FinishDialogCancelListener.
     */
    private void showExitConfirmDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setTitle(getString(R.string.transfer_status));
            builder.setMessage(String.format(getString(R.string.transfer_exit), apkSuccessCount));
            builder.setPositiveButton(R.string.transfer_positive, new ReceiveSoftNavigateClickListener(this));
            builder.setNegativeButton(R.string.dialog_button_exit, new FinishDismissClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new FinishDialogCancelListener(this));
            dialog.show();
        }
    }

    /**
     * On success the toast names the music folder path from TransferFileUtils.
     */
    final void showFolderPathToast(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            Toast.makeText(this, getString(R.string.transfer_music_positive, TransferFileUtils.getMusicFolder().getPath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success the toast names the books folder path, the same folder scanMediaFile broadcasts.
     */
    final void showBackupPathToast(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            Toast.makeText(this, getString(R.string.transfer_book_positive2, TransferFileUtils.getBooksFolder().getPath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts ReceiveSoftActivity with "startIt" in both cases. The toast before it is either the
     * failure text or, when the network is connected, network_connected.
     */
    final void openSoftActivityWithStart(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(true);
        } else {
            if (NetworkUtils.isConnected() && isSuccess) {
                Toast.makeText(this, R.string.network_connected, Toast.LENGTH_LONG).show();
            }
        }
        Intent intent = new Intent(this, ReceiveSoftActivity.class);
        intent.putExtra("startIt", true);
        startActivity(intent);
    }

    /**
     * Starts ReceiveSoftActivity with no extras and, unlike the action button path, does not
     * finish this screen.
     */
    final void openSoftActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ReceiveSoftActivity.class);
        startActivity(intent);
    }

    final void openImages(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/image");
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                } catch (Exception e2) {
                    Toast.makeText(this, R.string.no_image_app, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Same two-step launch as openImages, using the video types and no_video_app.
     */
    final void openVideos(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/video");
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, 0);
                } catch (Exception e2) {
                    Toast.makeText(this, R.string.no_video_app, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the system Wi-Fi settings screen when the wifi category succeeded.
     */
    final void openWifiSettings(boolean isSuccess) {
        if (!isSuccess) {
            showFailureToast(true);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
        }
    }

    /**
     * Builds the retry dialog. Its positive button goes to FinishExitClickListener, its negative
     * button to StopServiceClickListener, and cancelling it goes to FinishCancelListener.
     */
    final void showStopDialog() {
        lastMessage = getString(R.string.want_stop);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle(getString(R.string.retry));
        builder.setMessage(getString(R.string.will_retry_later));
        builder.setPositiveButton(R.string.stop_retry, new FinishExitClickListener(this));
        builder.setNegativeButton(R.string.dialog_button_retry_message, new StopServiceClickListener(this));
        stopDialog = builder.create();
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setOnCancelListener(new FinishCancelListener(this));
        // Everything after building the dialog runs only while the activity is alive. The dialog
        // is shown, the counter is set to 5, and the runnable is removed before it is posted so
        // only one copy is queued.
        if (!isFinishing()) {
            stopDialog.show();
            resendCount = 5;
            handler.removeCallbacks(resendRunnable);
            handler.post(resendRunnable);
            // Stopping the background service is wrapped so an exception only prints a stack trace
            // and the dialog stays up.
            try {
                stopService(new Intent(this,
                        BackgroundTransferService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the receive data and the selected handlers before finish. onDestroy repeats both, so
     * calling this twice is harmless as far as this class is concerned.
     */
    final void finishTransfer() {
        ReceiveDataCenter.getInstance().resetAll();
        TransferFileUtils.clearSelectedHandlers();
        finish();

    }

    /**
     * Repeats the resets from finishTransfer so they also happen when the screen ends another way,
     * such as through the back key. It also drops pending files and the background drawable.
     */
    @Override
    protected void onDestroy() {
        contentLayout.setBackgroundResource(0);
        ReceiveDataCenter.getInstance().resetAll();
        TransferFileUtils.clearSelectedHandlers();
        TransferFileUtils.clearPendingFiles();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each time the screen comes back, it shows MainTabActivity's more icon under the same
     * store-APK condition as onBackPressed, marks the application as exiting and clears the
     * crashed flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TransferApplication.getInstance().appsFromStore && apkSuccessCount > 0)
            MainTabActivity.getInstance().getMoreIcon().setVisibility(View.VISIBLE);
        TransferApplication.getInstance().exiting = true;
        TransferApplication.getInstance().crashed = false;
    }

    /**
     * Clears documentsReceived, then asks the media scanner to index the books folder.
     */
    public void scanMediaFile() {
        TransferApplication.getInstance().documentsReceived = false;
        File file = new File(TransferFileUtils.getBooksFolder().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            scanIntent.setData(contentUri);
            sendBroadcast(scanIntent);
        }
        else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + TransferFileUtils.getBooksFolder().getPath())));
        }
    }
}
