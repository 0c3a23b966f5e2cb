/*
 * Lets the user pick which data to send from this device, one check tile per category: contacts,
 * SMS, call logs, images, videos, documents, apps, audio and other settings. Selected items are
 * recorded in SendDataCenter and TransferSettings, and sending starts in SendDataActivity.
 * onCreate builds the tiles disabled behind a loading dialog. The first onResume then waits for
 * the application's ready flag, retrying every 500 ms through the handler, and after that
 * initSelection enables the tiles, fills their counts, sets default checks and preloads the chosen
 * data. Most steps branch on TransferApplication.connectedFlag: when it is false every category is
 * selected by default and settings tasks go into SendTally, and when it is true the selection is
 * rebuilt from the paths cached in SendHandle. Tapping a tile either toggles it or opens a browser
 * activity whose result rewrites that tile's counts, and every change recomputes the size and time
 * estimate shown in the send note.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.media.AudioFile;
import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.mobilesafe.businesscard.media.VideoItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendHandle;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.backup.item.RingtoneBackupItem;
import com.qihoo360.transfer.backup.item.WallpaperBackupItem;
import com.qihoo360.transfer.backup.item.WifiBackupItem;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.ui.view.ImageCheckListener;
import com.qihoo360.transfer.ui.view.LoadingDialog;
import com.qihoo360.transfer.ui.view.XUIImageCheck;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the send button and as the ImageCheckListener for every tile, so
 * all tile taps arrive in onCheck.
 */
@SuppressLint({ "NewApi" })
public class SendMainActivity extends Activity implements View.OnClickListener, ImageCheckListener {

    // Cleared on the first onResume, so the readiness wait and the first estimate run only once
    // per instance.
    private boolean firstResume = true;
    private XUIImageCheck contactCheck = null;
    private XUIImageCheck smsCheck = null;
    private XUIImageCheck callLogCheck = null;
    XUIImageCheck imageCheck = null;
    private XUIImageCheck videoCheck = null;
    private XUIImageCheck documentCheck = null;
    XUIImageCheck apkCheck = null;
    private XUIImageCheck audioCheck = null;
    private XUIImageCheck otherCheck = null;

    private XUINavigationBar navigationBar = null;
    private Button sendButton = null;
    private View bottomBar = null;

    private LoadingDialog loadingDialog = null;

    private TextView totalText = null;

    // Written only by waitForReady. checkConnectState requires it to be true before it shows the
    // connected tip.
    boolean appReady = false;

    private FrameLayout frameLayout = null;

    private LinearLayout linearLayout = null;

    // Written in onCheck with the document tile's all count just before the document browser
    // opens. It is static, so it outlives this instance.
    public static int documentCount = 0;

    // Last total computed by updateSizeText. It is passed to SendDataActivity as the
    // "mTotalSelSize" extra.
    private long totalSelectedSize;

    // Opens the browser for one category with request code 100. onActivityResult ignores the
    // request code and reads the category back from the returned "Category" extra.
    void openCategory(FileCategory type) {
        Intent intent = new Intent(this, FileBrowserActivity.class);
        intent.putExtra("Category", type);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    // Runs the delayed readiness and connection polls. onDestroy removes everything posted to it,
    // so no poll fires after the activity is gone.
    Handler handler = new SendMainMessageHandler(this);

    // Sets the image and app checks only on tiles that have items, then refreshes the button and
    // estimate. If the activity was started with the "resend" extra and anything is selected, it
    // goes straight to sending. The loading dialog is dismissed only while it is still showing and
    // the activity is not finishing.
    void applySelection(boolean isImageSelected, boolean isApkSelected) {

        if (imageCheck.getAllCount() > 0) {
            imageCheck.setCheck(isImageSelected);
        }

        if (apkCheck.getAllCount() > 0) {
            apkCheck.setCheck(isApkSelected);
        }
        updateSendButton();
        updateSizeText();
        if (getIntent().getBooleanExtra("resend", false) && sendButton.isEnabled()) {
            gotoSendingActivity();
        }
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

	// isDestroyed exists only from API 17. Below that the method reports false, and the caller
	// relies on isFinishing alone.
	private boolean isActivityDestroyed() {
		boolean ret = false;
		if(Build.VERSION.SDK_INT >= 17) {
			ret = isDestroyed();
		} else {
			ret = false;
		}
		return ret;
	}

	// Maps a browsed category to its tile. CONTACT, SMS, CALLLOG, OTHER and any other value give
	// null, so onActivityResult leaves those tiles unchanged.
	private XUIImageCheck getCheckBox(FileCategory category) {
        XUIImageCheck checkBox = null;
        switch (category) {
            case IMAGE:
                checkBox = imageCheck;
                break;
            case VIDEO:
                checkBox = videoCheck;
                break;
            case DOCUMENT:
                checkBox = documentCheck;
                break;
            case APK:
                checkBox = apkCheck;
                break;
            case AUDIO:
			    checkBox = audioCheck;
			    break;
            default:
                break;
        }
        return checkBox;
    }

	// On API 19 and later the layout extends under a translucent status bar. The listener is set
	// to null so no visibility callback is kept.
	private void setupStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }

    }

    // onCreate passes false and initSelection passes true, so the tiles stay inactive until the
    // application reports ready.
    private void setAllEnabled(boolean enable) {
        contactCheck.setEnable(enable);
        smsCheck.setEnable(enable);
        callLogCheck.setEnable(enable);
        imageCheck.setEnable(enable);
        videoCheck.setEnable(enable);
        documentCheck.setEnable(enable);
        apkCheck.setEnable(enable);
        otherCheck.setEnable(enable);
        audioCheck.setEnable(enable);
    }

    // Gives the divisor for updateSizeText's seconds estimate: 2,621,440 for apps and 5,242,880
    // for everything else. The L suffix keeps the products in long arithmetic.
    private long getSizeLimit(boolean isApk) {
        // estimated bytes per second: 2.5M for apks, 5M for everything else

        return isApk ? 2560 * 1024L : 5 * 1024 * 1024L;
    }


    // Runs once the application is ready. When not connected it queues wallpaper and ringtone
    // tasks in SendTally, plus a Wi-Fi task only when the Wi-Fi config file exists. It then
    // enables the tiles, loads counts and applies default checks. The refresh, the resend shortcut
    // and the dialog dismissal here run only when not connected.
    final void initSelection() {
        if (!TransferApplication.getInstance().connectedFlag) {
            SendTally tally = SendTally.getInstance();
            tally.addTask(new WallpaperBackupItem());
            tally.addTask(new RingtoneBackupItem());
            File wifiBackupFile = TransferFileUtils.getWifiConfFile();
            // getWifiConfFile may return null, so both null and a missing file skip the Wi-Fi
            // task.
            if (wifiBackupFile != null && wifiBackupFile.exists()) {
                Log.e("SendMainActivity", "wifi\u6587\u4ef6\u5b58\u5728\uff0c\u6dfb\u52a0\u5230\u53d1\u9001\u5217\u8868");
                tally.addTask(new WifiBackupItem());
            }
        }
        setAllEnabled(true);
        // Counts must be loaded before updateCheckStates, because it decides every default check
        // from them.
        setCounts();
        updateCheckStates();
        if (!TransferApplication.getInstance().connectedFlag) {
            updateSendButton();

            updateSizeText();
            // The "resend" extra skips manual selection, but only when the defaults leave at least
            // one tile checked. Otherwise the user stays on this screen.
            if (getIntent().getBooleanExtra("resend", false) && sendButton.isEnabled()) {
                gotoSendingActivity();
            }
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    // Posted with a 500 ms delay by waitForReady each time the application is not yet ready.
    Runnable loadCardRunnable = new SendMainLoadCardTask(this);

    // Caches readiness in appReady. If the application is not ready it schedules loadCardRunnable
    // after 500 ms; otherwise it runs initSelection immediately.
    private void waitForReady() {
        appReady = isAppReady();
        if (!appReady) {
            handler.postDelayed(loadCardRunnable, 500);
        } else {
            initSelection();
        }
    }

    // Re-posted every 1000 ms by checkConnectState until the network is connected and the
    // application is ready.
    private Runnable pollRunnable = new SendMainPollTask(this);

    // Runs on every onResume. Only when ToggleSettings reports flag three does it wait for a
    // connection: it shows the connected tip once the network is up and appReady is set, and
    // otherwise retries in one second. Without that flag the tip is hidden and the estimate note
    // shown.
    private void checkConnectState() {

        ToggleSettings toggleSettings = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
        if (toggleSettings != null && toggleSettings.isFlagThree()) {
            if (NetworkUtils.isConnected() && appReady) {
                showConnectedView();
            } else {
                handler.postDelayed(pollRunnable, 1000);
            }
        } else {
            findViewById(R.id.connected_tip).setVisibility(View.GONE);
            findViewById(R.id.send_note).setVisibility(View.VISIBLE);
        }

    }
    

    final void showConnectedView() {
        findViewById(R.id.connected_tip).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the note's space in the layout, so the tip takes its
        // place without shifting views.
        findViewById(R.id.send_note).setVisibility(View.INVISIBLE);
        resetConnectFlag();
    }

    // Clears flag two after the connected tip is shown. If ServiceLocator has no ToggleSettings,
    // nothing happens.
    private void resetConnectFlag() {

        ToggleSettings toggleSettings = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
        if (toggleSettings != null) {

            toggleSettings.setFlagTwo(false);
        }
    }

    // Contacts, SMS, call logs and images are checked whenever they have any items. Other settings
    // follow the selected count, not the all count, because setCounts leaves wallpaper out of the
    // selection. When connected, audio, video and apps follow their selected counts, and documents
    // and other settings are forced off. The last step loads the data that matches these checks.
    private void updateCheckStates() {
        if (contactCheck.getAllCount() > 0) {
            contactCheck.setCheck(true);
        } else {
            contactCheck.setCheck(false);
        }
        if (smsCheck.getAllCount() > 0) {
            smsCheck.setCheck(true);
        } else {
            smsCheck.setCheck(false);
        }
        if (callLogCheck.getAllCount() > 0) {
            callLogCheck.setCheck(true);
        } else {
            callLogCheck.setCheck(false);
        }

        if (imageCheck.getAllCount() > 0) {
            imageCheck.setCheck(true);
        } else {
            imageCheck.setCheck(false);
        }

        // Example: a settings map with 3 entries including "wallpaper" gives all count 3 and
        // selected count 2, so the tile is checked. A map holding only "wallpaper" gives 0, so it
        // is left unchecked.
        if (otherCheck.getSelectCount() > 0) {
            otherCheck.setCheck(true);
        } else {
            otherCheck.setCheck(false);
        }
        if (TransferApplication.getInstance().connectedFlag) {
            if (audioCheck.getSelectCount() > 0) {
                audioCheck.setCheck(true);
            } else {
                audioCheck.setCheck(false);
            }

            if (videoCheck.getSelectCount() > 0) {
                videoCheck.setCheck(true);
            } else {
                videoCheck.setCheck(false);
            }

            if (apkCheck.getSelectCount() > 0) {
                apkCheck.setCheck(true);
            } else {
                apkCheck.setCheck(false);
            }
            documentCheck.setCheck(false);
            // This overrides the otherCheck value set above, so the other-settings tile always
            // ends unchecked in connected mode.
            otherCheck.setCheck(false);

        }
        loadSelectionData();
    }

    // When not connected, it syncs the message categories to the current checks and runs the video
    // and audio preparation. It also prepares images and apps when their tiles have items and sets
    // each tile to whether anything was selected. When connected, it restores message checks from
    // the SendHandle cache and starts SendMainLoadThread.
    private void loadSelectionData() {
        if (!TransferApplication.getInstance().connectedFlag) {
            prepareMessageData();
            prepareVideos();
            prepareAudios();
            boolean isApkChecked = false;
            boolean isImageChecked = false;
            if (imageCheck.getAllCount() > 0) {
                isImageChecked = prepareImages();
            }
            if (apkCheck.getAllCount() > 0) {
                isApkChecked = prepareApks();
            }
            if (imageCheck.getAllCount() > 0) {
                imageCheck.setCheck(isImageChecked);
            }

            if (apkCheck.getAllCount() > 0) {
                apkCheck.setCheck(isApkChecked);
            }
        } else {
            restoreSelection();
            new SendMainLoadThread(this).start();
        }
        if (TransferApplication.getInstance().connectedFlag) {
        }
    }
    


    // Redraws every tile after setCounts has changed their numbers.
    private void invalidateAll() {
        contactCheck.invalidate();
        smsCheck.invalidate();
        callLogCheck.invalidate();
        imageCheck.invalidate();
        videoCheck.invalidate();
        apkCheck.invalidate();
        documentCheck.invalidate();
        otherCheck.invalidate();
        audioCheck.invalidate();
    }

    // Loads each tile's all and selected counts from the business card facade. Contacts, SMS, call
    // logs, videos, documents, apps and audio start fully selected. When connected, images use
    // countSelectedAlbumItems for both counts; otherwise the all count comes from
    // sumSelectedAlbumSize. Other settings are counted only when not connected.
    private void setCounts() {
        int contactCount = TransferFacade.getInstance().getBusinessCard().countContacts(this);
        contactCheck.setAllCount(contactCount);
        contactCheck.setSelectedCount(contactCount);

        int smsCount = TransferFacade.getInstance().getBusinessCard().getExportedSmsCount(this);
        smsCheck.setAllCount(smsCount);
        smsCheck.setSelectedCount(smsCount);

        int callLogCount = TransferFacade.getInstance().getBusinessCard().countCallLogList(this);
        callLogCheck.setAllCount(callLogCount);
        callLogCheck.setSelectedCount(callLogCount);

        int imageSelectedCount = TransferFacade.getInstance().getBusinessCard().countSelectedAlbumItems(this);
        if (TransferApplication.getInstance().connectedFlag) {
            imageCheck.setAllCount(imageSelectedCount);
            imageCheck.setSelectedCount(imageSelectedCount);
        } else {
            int imageCount = TransferFacade.getInstance().getBusinessCard().sumSelectedAlbumSize(this);
            imageCheck.setAllCount(imageCount);
            imageCheck.setSelectedCount(imageSelectedCount);
        }
        int videoCount = TransferFacade.getInstance().getBusinessCard().countMediaFiles(this);
        videoCheck.setAllCount(videoCount);
        videoCheck.setSelectedCount(videoCount);

        // This local shadows the static documentCount, so the field keeps the value last written
        // in onCheck.
        int documentCount = TransferFacade.getInstance().getBusinessCard().countAppPackages(this);
        documentCheck.setAllCount(documentCount);
        documentCheck.setSelectedCount(documentCount);
        int apkCount = TransferFacade.getInstance().getBusinessCard().countLargeFiles(this);
        apkCheck.setAllCount(apkCount);
        apkCheck.setSelectedCount(apkCount);

        if (!TransferApplication.getInstance().connectedFlag) {
            int settingCount = TransferFacade.getInstance().getBusinessCard().countContactGroupItems(this);
            otherCheck.setAllCount(settingCount);
            Map<String, List<String>> setting = TransferFacade.getInstance().getBusinessCard().getContactGroups(this);
            // Wallpaper starts deselected: one is taken off the selected count when the map holds
            // that key, while the all count keeps it.
            if (setting.containsKey("wallpaper")) {
                settingCount--;
            }
            otherCheck.setSelectedCount(settingCount);
        }

        int audioCount = TransferFacade.getInstance().getBusinessCard().countBookmarks(this);
        audioCheck.setAllCount(audioCount);
        audioCheck.setSelectedCount(audioCount);

        invalidateAll();
    }

    // Reads the application's ready flag directly. waitForReady copies the result into appReady.
    final boolean isAppReady() {
        return TransferApplication.getInstance().ready;
    }

    // Asks before sending apps, showing the selected app count and SendDataCenter's total size.
    // Sizes below 1,073,741,824 bytes are shown in megabytes with one decimal, so 1,572,864 bytes
    // shows as "1.5M"; larger sizes are shown in gigabytes. The dialog ignores outside touches, so
    // the user must pick a button or cancel.
    private void showConfirmDialog() {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this, 5);
        dlgBuilder.setTitle(getString(R.string.ok));
        long sizeLong = SendDataCenter.getInstance().getTotalSize();
        String sizeStr;
        if (sizeLong < 1024 * 1024 * 1024) {
            sizeStr = new DecimalFormat("0.0").format(sizeLong / 1024f / 1024f) + "M";
        } else {
            sizeStr = new DecimalFormat("0.0").format(sizeLong / 1024f / 1024f / 1024f) + "G";
        }
        dlgBuilder.setMessage(String.format(getString(R.string.err_not_in_wifi_direct), apkCheck.getSelectCount(), sizeStr));
        dlgBuilder.setPositiveButton(R.string.arb_refresh, new SendMainRefreshListener(this));
        dlgBuilder.setNegativeButton(R.string.arb_continue_send, new SendMainApkListener(this));
        AlertDialog dlg = dlgBuilder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new SendMainCancelListener(this));
        dlg.show();
    }

    private boolean launched = false;

    // Refuses to run while finishing or after a launch, so double taps or a resend plus a click
    // start SendDataActivity only once. It clears the SendHandle cache, starts SendMainInitThread
    // when not connected, passes the last computed total, then finishes this activity.
    final void gotoSendingActivity() {
        if (isFinishing() || launched) {
            return;
        }
        SendHandle.clearCache();
        if (!TransferApplication.getInstance().connectedFlag) {
            Thread syncThread = new SendMainInitThread(this);
            syncThread.start();
        }

        Intent intent = new Intent(this, SendDataActivity.class);
        intent.putExtra("mTotalSelSize", totalSelectedSize);
        startActivity(intent);
        // The flag is set after startActivity. onStop clears it, so a later return to this
        // instance can send again.
        launched = true;
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        finish();
    }

    // Keeps SendDataCenter in step with the three message tiles: each checked category is added
    // and each unchecked one removed. onCheck calls it after every toggle of these tiles.
    private void prepareMessageData() {
        if (smsCheck.getCheck()) {
            SendDataCenter.getInstance().addSmsData(this);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.SMS);
        }
        if (contactCheck.getCheck()) {
            SendDataCenter.getInstance().addContacts(this);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.CONTACT);
        }
        if (callLogCheck.getCheck()) {
            SendDataCenter.getInstance().addCallLogs(this);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.CALLLOG);
        }
    }

    // The button is enabled when at least one of the nine tiles is checked.
    private void updateSendButton() {
        if (contactCheck.getCheck() || smsCheck.getCheck() || callLogCheck.getCheck() || imageCheck.getCheck() || videoCheck.getCheck() || audioCheck.getCheck()
                || documentCheck.getCheck() || otherCheck.getCheck() || apkCheck.getCheck()) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    // Returns whether any image is selected. When not connected, every album goes into the list
    // and the result is true if any album was already checked. When connected, all album and item
    // checks are cleared, then items whose path is in SendHandle's cached IMAGE list are
    // re-checked. Albums with matches get their selectedCount and are checked. A non-empty album
    // list is always stored in TransferSettings.selectedImages and SendDataCenter, whatever the
    // result.
    final boolean prepareImages() {
        boolean result = false;
        ArrayList<BusinessCardItem> cardItems = TransferFacade.getInstance().getBusinessCard().getAlbums(getApplicationContext());
        ArrayList<BusinessCardItem> selCards = new ArrayList<BusinessCardItem>();
        boolean hasChecked;
        boolean hasAnyMatched;

        if (!TransferApplication.getInstance().connectedFlag) {
            hasChecked = false;
            for (BusinessCardItem cardItem : cardItems) {
                if (cardItem.isChecked()) {
                    hasChecked = true;
                }
                selCards.add(cardItem);
            }
            hasAnyMatched = false;
        } else {

            List<String> selectedImages = null;
            // Already inside the connected branch. A null or empty cache becomes an empty list, so
            // nothing matches and every album stays unchecked.
            if (TransferApplication.getInstance().connectedFlag) {
                selectedImages = SendHandle.getCachedList(FileCategory.IMAGE);
                if (selectedImages == null || selectedImages.size() == 0) {
                    selectedImages = new ArrayList<String>();
                }
            }
            for (BusinessCardItem cardItem : cardItems) {
                cardItem.setChecked(false);
                for (SelectableItem item : cardItem.getItems()) {
                    item.setChecked(false);
                }
            }
            selCards = new ArrayList<BusinessCardItem>();
            hasAnyMatched = false;
            hasChecked = false;
            for (BusinessCardItem card : cardItems) {
                int selected = 0;
                // hasChecked is reset per album and so ends up describing only the last album.
                // hasAnyMatched keeps the result true if any earlier album matched.
                hasChecked = false;
                for (SelectableItem item : card.getItems()) {
                    for (String selImage : selectedImages) {
                        // The break stops at the first matching path, so an item is counted once
                        // even if its path appears twice in the cache.
                        if (item.getPath().equals(selImage)) {
                            item.setChecked(true);
                            selected++;
                            hasAnyMatched = true;
                            hasChecked = true;
                            break;
                        }
                    }
                }
                if (hasChecked) {
                    card.selectedCount = selected;
                    card.setChecked(true);
                }
                selCards.add(card);
            }
        }
        // With no albums at all nothing is stored and the result stays false.
        if (selCards.size() > 0) {
            if (!hasChecked && !hasAnyMatched) {
                TransferSettings.getInstance().selectedImages = selCards;
                SendDataCenter.getInstance().addImageData(TransferSettings.getInstance().selectedImages);
            } else {
                TransferSettings.getInstance().selectedImages = selCards;
                SendDataCenter.getInstance().addImageData(TransferSettings.getInstance().selectedImages);
                result = true;
            }
        }
        return result;
    }

    // Connected mode only. Each message tile is checked exactly when SendHandle still caches files
    // for that category, and SendDataCenter is updated to match.
    private void restoreSelection() {
        if (SendHandle.hasCachedFiles(FileCategory.SMS)) {
            SendDataCenter.getInstance().addSmsData(this);
            smsCheck.setCheck(true);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.SMS);
            smsCheck.setCheck(false);
        }
        if (SendHandle.hasCachedFiles(FileCategory.CALLLOG)) {
            SendDataCenter.getInstance().addCallLogs(this);
            callLogCheck.setCheck(true);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.CALLLOG);
            callLogCheck.setCheck(false);
        }
        if (SendHandle.hasCachedFiles(FileCategory.CONTACT)) {
            SendDataCenter.getInstance().addContacts(this);
            contactCheck.setCheck(true);
        } else {
            SendDataCenter.getInstance().removeCategory(FileCategory.CONTACT);
            contactCheck.setCheck(false);
        }
    }

    // When connected, only videos whose paths appear in SendHandle's cached VIDEO list are checked
    // and collected. They reach TransferSettings.selectedVideos and SendDataCenter only if at
    // least one matched. When not connected, every video is unchecked and addVideoData is called
    // with null.
    final void prepareVideos() {
        ArrayList<VideoItem> vidItems = TransferFacade.getInstance().getBusinessCard().getMediaFiles(getApplicationContext(), false);
        if (TransferApplication.getInstance().connectedFlag) {
            ArrayList<VideoItem> selItems = new ArrayList<VideoItem>();
            if (TransferApplication.getInstance().connectedFlag) {
                List<String> vs = SendHandle.getCachedList(FileCategory.VIDEO);
                if (vs == null || vs.size() == 0) {
                    vs = new ArrayList<String>();
                } else {
                    selItems = new ArrayList<VideoItem>();
                    for (VideoItem item : vidItems) {
                        item.setChecked(false);
                        for (String video : vs) {
                            if (item.getPath().equals(video)) {
                                item.setChecked(true);
                                selItems.add(item);
                                break;
                            }
                        }
                    }
                }
            }

            if (selItems.size() > 0) {
                TransferSettings.getInstance().selectedVideos = selItems;
                SendDataCenter.getInstance().addVideoData(selItems);
            }
        } else {
            for (VideoItem item : vidItems) {
                item.setChecked(false);
            }
            SendDataCenter.getInstance().addVideoData(null);
        }
    }

    // Works like prepareVideos, using the cached AUDIO list, TransferSettings.selectedAudios and
    // addAudioData.
    final void prepareAudios() {
        ArrayList<AudioFile> mediaItems = TransferFacade.getInstance().getBusinessCard().getBookmarks(getApplicationContext());
        if (TransferApplication.getInstance().connectedFlag) {
            ArrayList<AudioFile> selItems = new ArrayList<AudioFile>();

            if (TransferApplication.getInstance().connectedFlag) {
                List<String> songs = SendHandle.getCachedList(FileCategory.AUDIO);
                if (songs == null || songs.size() == 0) {
                    songs = new ArrayList<String>();
                } else {
                    selItems = new ArrayList<AudioFile>();
                    for (AudioFile item : mediaItems) {
                        item.setChecked(false);
                        for (String song : songs) {
                            if (item.getPath().equals(song)) {
                                item.setChecked(true);
                                selItems.add(item);
                                break;
                            }
                        }
                    }
                }
            }

            if (selItems.size() > 0) {
                TransferSettings.getInstance().selectedAudios = selItems;
                SendDataCenter.getInstance().addAudioData(selItems);
            }
        } else {
            for (AudioFile item : mediaItems) {
                item.setChecked(false);
            }
            SendDataCenter.getInstance().addAudioData(null);
        }
    }

    // Starts with every app checked and selected. When connected, the selection is rebuilt from
    // SendHandle's cached APK list instead. A non-empty selection becomes TransferSettings.appList
    // and is added to SendDataCenter, returning true; an empty one clears the app data and returns
    // false.
    final boolean prepareApks() {
        ArrayList<AppInfo> Items = TransferFacade.getInstance().getBusinessCard().getLargeFiles(getApplicationContext());
        ArrayList<AppInfo> selItems = new ArrayList<AppInfo>();
        for (AppInfo item : Items) {
            item.setChecked(true);
            selItems.add(item);
        }
        boolean result;
        if (TransferApplication.getInstance().connectedFlag) {
            selItems = new ArrayList<AppInfo>();

            List<String> apks = SendHandle.getCachedList(FileCategory.APK);
            if (apks == null || apks.size() == 0) {
                apks = new ArrayList<String>();
            } else {
                for (AppInfo item : Items) {
                    item.setChecked(false);
                    for (String apk : apks) {
                        if (item.getPath().equals(apk)) {
                            item.setChecked(true);
                            selItems.add(item);
                            break;
                        }
                    }
                }
            }
        }

        if (selItems.size() > 0) {
            TransferSettings.getInstance().appList = selItems;
            SendDataCenter.getInstance().addApkData(selItems);
            result = true;
        } else {
            SendDataCenter.getInstance().clearApkData();
            result = false;
        }
        return result;
    }

    // Total bytes are the checked message categories plus SendDataCenter's file size. When app
    // data exists and the network is connected, the app size is taken out, timed at the slower
    // rate, then added back. Example: 104,857,600 other bytes give 20 s and 52,428,800 app bytes
    // give 20 s, so 40 s with no whole minute. The note then shows the size with 40.
    private void updateSizeText() {
        long size = 0;
        long apkSize = 0;
        long contactSize = 0;

        // 联系人
        if (contactCheck.getCheck()) {
            contactSize = SendDataCenter.getInstance().getCategorySize(FileCategory.CONTACT);
            size += contactSize;
        }
        if (smsCheck.getCheck()) {
            long temp = SendDataCenter.getInstance().getCategorySize(FileCategory.SMS);
            size += temp;
        }

        if (callLogCheck.getCheck()) {
            long temp = SendDataCenter.getInstance().getCategorySize(FileCategory.CALLLOG);
            size += temp;
        }

        // getFileSize is added whatever the file tiles show, so file categories count only through
        // what is stored in SendDataCenter.
        size += SendDataCenter.getInstance().getFileSize();

        if (SendDataCenter.getInstance().getCategoryData(FileCategory.APK) != null && NetworkUtils.isConnected()) {
            apkSize = SendDataCenter.getInstance().getCategorySize(FileCategory.APK);
            size -= apkSize;
        }

        // Integer division truncates: 4,000,000 bytes gives 0 s here.
        long time = size / getSizeLimit(false);
        if (apkSize > 0) {
            time += apkSize / getSizeLimit(true);
        }

        size += apkSize;

        if (otherCheck.getCheck()) {
            // A flat five seconds is added for the other-settings tasks, whatever their count.
            time += 5;
        }

        // Includes the app bytes, since they were added back above. gotoSendingActivity sends this
        // value.
        this.totalSelectedSize = size;

        String sizeStr = "0.0M";
        if (size < 1024 * 1024 * 1024) {
            sizeStr = new DecimalFormat("0.0").format(size / 1024f / 1024f) + "M";
        } else {
            sizeStr = new DecimalFormat("0.0").format(size / 1024f / 1024f / 1024f) + "G";
        }
        // Truncated to whole minutes, so 119 s shows as 1 minute and 59 s falls to the seconds
        // text.
        long minutes = time / 60;

        TextView text = ((TextView) findViewById(R.id.send_note));
        if (text != null) {
            if (minutes != 0) {
                text.setText(String.format(getString(R.string.content_status_sending_estime_time), sizeStr, minutes));
            } else {
                // Nothing selected shows 0. Any non-zero size whose time truncated to 0 shows at
                // least 1, so a small selection never reads as instant.
                if (time == 0 && size == 0) {
                    text.setText(String.format(getString(R.string.content_status_sending_estime), sizeStr, 0));
                } else {
                    text.setText(String.format(getString(R.string.content_status_sending_estime), sizeStr, (time == 0 ? 1 : time)));
                }
            }
        }
    }

    // Finds the tapped tile by its parent list item's id. Tiles with no items ignore taps, except
    // documents, which always open their browser. Message tiles toggle and resync their data.
    // Image, video, app, audio and other-settings tiles open a chooser, whose result arrives later
    // in onActivityResult. The button and estimate are refreshed straight away either way.
    @Override
    public void onCheck(XUIImageCheck check) {
        int id = ((View) check.getParent()).getId();
        if (check.getAllCount() == 0 && id != R.id.listItemDocument) {
            return;
        }

        if (id == R.id.listItemContact) {
            contactCheck.setCheck(!contactCheck.getCheck());
            prepareMessageData();
        } else if (id == R.id.listItemSms) {
            smsCheck.setCheck(!smsCheck.getCheck());
            prepareMessageData();
        } else if (id == R.id.listItemCallLog) {
            callLogCheck.setCheck(!callLogCheck.getCheck());
            prepareMessageData();
        } else if (id == R.id.listItemImage) {
            if (imageCheck.getAllCount() == 0) {
                imageCheck.setCheck(!imageCheck.getCheck());
            } else {
                openCategory(FileCategory.IMAGE);
            }

        } else if (id == R.id.listItemVideo) {
            if (videoCheck.getAllCount() == 0) {
                videoCheck.setCheck(!videoCheck.getCheck());
            } else {
                openCategory(FileCategory.VIDEO);
            }
        } else if (id == R.id.listItemDocument) {
            // Stores the document count in the static field before the browser starts.
            documentCount = documentCheck.getAllCount();
            openCategory(FileCategory.DOCUMENT);
        } else if (id == R.id.listItemApplication) {
            if (apkCheck.getAllCount() == 0) {
                apkCheck.setCheck(!apkCheck.getCheck());
            } else {
                openCategory(FileCategory.APK);
            }
        } else if (id == R.id.listItemOtherSetting && !TransferApplication.getInstance().connectedFlag) {
            if (otherCheck.getAllCount() == 0) {
                otherCheck.setCheck(!otherCheck.getCheck());
            } else {
                Intent intent = new Intent(this, ChooseSettingActivity.class);

                intent.putExtra("Category", FileCategory.OTHER);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            }
        } else if (id == R.id.listItemAudio) {
            if (audioCheck.getAllCount() == 0) {
                audioCheck.setCheck(!audioCheck.getCheck());
            } else {
                openCategory(FileCategory.AUDIO);
            }
        }
        updateSendButton();
        updateSizeText();
    }

    // From API 23 only. The light-status-bar bit is set for true (dark icons) and cleared for
    // false. The OR and AND-NOT keep the layout flags set by setupStatusBar.
    @TargetApi(11)
    public void setLightStatusBar(boolean useDark) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            View decor = window.getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (useDark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            FileCategory category = (FileCategory) data.getSerializableExtra("Category");

            // For other settings, SendTally is brought in line with TransferSettings' Wi-Fi,
            // ringtone and wallpaper choices: missing tasks are added and deselected ones removed.
            // The selected count sums the list sizes under "wifi", "ringtone" and "wallpaper" for
            // the chosen ones. For example, 2 Wi-Fi entries plus 1 ringtone gives 3, and the tile
            // is checked.
            if (category == FileCategory.OTHER) {
                Map<String, List<String>> setting = TransferFacade.getInstance().getBusinessCard().getContactGroups(this);
                SendTally tally = SendTally.getInstance();
                int count = 0;
                boolean ringtone = TransferSettings.getInstance().ringtoneSelected;
                boolean isWifi = TransferSettings.getInstance().wifiMode == TransferSettings.wifiSelectedState ? true : false;
                // The chained assignment also copies the choice into the static wallpaperEnabled
                // flag, which onCreate resets to false.
                boolean wallpaper = TransferSettings.wallpaperEnabled = TransferSettings.getInstance().wallpaperSelected;
                if (isWifi) {
                    // hasTask guards against queuing a second task of the same kind when the
                    // chooser returns again.
                    if (!tally.hasTask("Wifi")) {
                        tally.addTask(new WifiBackupItem());
                    }
                    List<String> list = setting.get("wifi");
                    if (list != null && list.size() > 0) {
                        count += list.size();
                    }
                } else {
                    if (tally.hasTask("Wifi")) {
                        tally.removeTask("Wifi");
                    }
                }

                if (ringtone) {
                    if (!tally.hasTask("Ringtone")) {
                        tally.addTask(new RingtoneBackupItem());
                    }
                    List<String> list = setting.get("ringtone");
                    if (list != null && list.size() > 0) {
                        count += list.size();
                    }
                } else {
                    if (tally.hasTask("Ringtone")) {
                        tally.removeTask("Ringtone");
                    }
                }

                if (wallpaper) {
                    if (!tally.hasTask("Wallpaper")) {
                        tally.addTask(new WallpaperBackupItem());
                    }
                    List<String> list = setting.get("wallpaper");
                    if (list != null && list.size() > 0) {
                        count += list.size();
                    }
                } else {
                    if (tally.hasTask("Wallpaper")) {
                        tally.removeTask("Wallpaper");
                    }
                }

                otherCheck.setSelectedCount(count);
                if (count > 0) {
                    otherCheck.setCheck(true);
                } else {
                    otherCheck.setCheck(false);
                }
            } else {
                // Other categories take their selected count from SendDataCenter's list for that
                // category, with null counted as 0.
                List<String> datas = SendDataCenter.getInstance().getCategoryData(category);
                int size = datas == null ? 0 : datas.size();
                // Documents reset both counts. When something is chosen, both become the selection
                // size. Otherwise the all count falls back to the size of
                // TransferSettings.bookList, or 0 when that is null.
                if (category == FileCategory.DOCUMENT) {
                    if (size > 0) {
                        documentCheck.setAllCount(size);
                        documentCheck.setSelectedCount(size);
                        documentCheck.setCheck(true);
                    } else {
                        int allCount = TransferSettings.getInstance().bookList != null ? TransferSettings.getInstance().bookList.size() : 0;
                        documentCheck.setAllCount(allCount);
                        documentCheck.setSelectedCount(0);
                        documentCheck.setCheck(false);
                    }
                } else {
                    // This local shadows the imageCheck field. It holds whichever tile getCheckBox
                    // returns, and null leaves all tiles unchanged.
                    XUIImageCheck imageCheck = getCheckBox(category);
                    if (imageCheck != null) {
                        if (size > 0) {
                            imageCheck.setSelectedCount(size);
                            imageCheck.setCheck(true);
                        } else {
                            imageCheck.setSelectedCount(0);
                            imageCheck.setCheck(false);
                        }
                    }
                }
            }
        }
        updateSizeText();
    }

    // Closes with the exit animation instead of the default transition.
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_now:
                // The confirmation appears only when it is enabled and apps are both checked and
                // counted. Every other case sends at once.
                if (TransferApplication.getInstance().apkConfirmEnabled && apkCheck.getCheck() && apkCheck.getSelectCount() > 0) {
                    showConfirmDialog();
                } else {
                    gotoSendingActivity();
                }
                break;

            default:
                break;
        }
    }

    // Builds the screen before the application is ready: the tiles get their images, titles,
    // listener and first counts. All tiles are then disabled and the loading dialog shown. The app
    // confirmation is enabled unless skipApkConfirm is set, and always disabled when connected.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferFileUtils.resetAll();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_main);
        // Removing the window background leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);

        setupStatusBar();
        setLightStatusBar(true);

        TransferApplication.getInstance().transferStarted = false;

        if (TransferApplication.skipApkConfirm) {
            TransferApplication.getInstance().apkConfirmEnabled = false;
        } else {
            TransferApplication.getInstance().apkConfirmEnabled = true;
        }

        if (TransferApplication.getInstance().connectedFlag) {
            TransferApplication.getInstance().apkConfirmEnabled = false;
        }

        TransferSettings.wallpaperEnabled = false;

        totalText = (TextView) findViewById(R.id.send_note);
        // Starts from an empty estimate, "0.0M" with 0, until real selections exist.
        String sizeStr = String.format(getString(R.string.content_status_sending_estime), "0.0M", 0);
        totalText.setText(sizeStr);

        sendButton = (Button) findViewById(R.id.send_now);
        // Disabled until updateSendButton finds a checked tile.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        navigationBar = (XUINavigationBar) findViewById(R.id.title_bar);
        navigationBar.setTitle(getResources().getString(R.string.file_transfer));
        navigationBar.setTitleColor(getResources().getColor(R.color.xcolorFFFFFF));
        navigationBar.setTitleSize(20);

        navigationBar.setButtonsVisible(true, false);
        navigationBar.setLeftBtnBackgroundResource(R.drawable.x_navigation_bar_back_arrow);
        navigationBar.setListener(new SendMainDialogCallback(this));

        // Each list item includes the same tile layout, so the check view and title are found
        // inside each item by the shared ids.
        contactCheck = (XUIImageCheck) findViewById(R.id.listItemContact).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemContact).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_contacts);
        contactCheck.setImageBackgroundResource(R.drawable.contact_select);
        contactCheck.setListener(this);

        int contactCount = TransferFacade.getInstance().getBusinessCard().countContacts(this);
        contactCheck.setAllCount(contactCount);
        contactCheck.setSelectedCount(contactCount);
        // appReady is set only by waitForReady, which runs from onResume.
        if (contactCount > 0 && appReady) {
            contactCheck.setCheck(true);
        }

        smsCheck = (XUIImageCheck) findViewById(R.id.listItemSms).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemSms).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_sms);
        smsCheck.setImageBackgroundResource(R.drawable.sms_select);
        smsCheck.setListener(this);

        int smsCount = TransferFacade.getInstance().getBusinessCard().getExportedSmsCount(this);
        smsCheck.setAllCount(smsCount);
        smsCheck.setSelectedCount(smsCount);
        if (smsCount > 0 && appReady) {
            smsCheck.setCheck(true);
        }

        callLogCheck = (XUIImageCheck) findViewById(R.id.listItemCallLog).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemCallLog).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_calllog);
        callLogCheck.setImageBackgroundResource(R.drawable.calllog_select);
        callLogCheck.setListener(this);

        int callLogCount = TransferFacade.getInstance().getBusinessCard().countCallLogList(this);
        callLogCheck.setAllCount(callLogCount);
        callLogCheck.setSelectedCount(callLogCount);
        if (callLogCount > 0 && appReady) {
            callLogCheck.setCheck(true);
        }

        imageCheck = (XUIImageCheck) findViewById(R.id.listItemImage).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemImage).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_images);
        imageCheck.setImageBackgroundResource(R.drawable.image_select);
        imageCheck.setListener(this);

        int imageSelectCount = TransferFacade.getInstance().getBusinessCard().countSelectedAlbumItems(this);
        // The all count comes from sumSelectedAlbumSize while the selected count uses
        // countSelectedAlbumItems. setCounts later repeats this when not connected.
        int imageCount = TransferFacade.getInstance().getBusinessCard().sumSelectedAlbumSize(this);
        imageCheck.setAllCount(imageCount);
        imageCheck.setSelectedCount(imageSelectCount);
        imageCheck.setCategory(FileCategory.IMAGE);
        if (imageSelectCount > 0 && isAppReady()) {
            imageCheck.setCheck(false);
        }

        videoCheck = (XUIImageCheck) findViewById(R.id.listItemVideo).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemVideo).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_videos);
        videoCheck.setImageBackgroundResource(R.drawable.video_select);
        videoCheck.setListener(this);

        int videoCount = TransferFacade.getInstance().getBusinessCard().countMediaFiles(this);
        Log.e("videoCount", "videoCount = " + videoCount);
        videoCheck.setAllCount(videoCount);
        videoCheck.setSelectedCount(videoCount);
        videoCheck.setCategory(FileCategory.VIDEO);

        documentCheck = (XUIImageCheck) findViewById(R.id.listItemDocument).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemDocument).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_documents);
        documentCheck.setImageBackgroundResource(R.drawable.document_select);
        documentCheck.setListener(this);
        // Documents start at 1000 for both counts. setCounts replaces this with the real count
        // once the application is ready.
        documentCheck.setAllCount(1000);
        documentCheck.setSelectedCount(1000);

        apkCheck = (XUIImageCheck) findViewById(R.id.listItemApplication).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemApplication).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_applications);
        apkCheck.setImageBackgroundResource(R.drawable.apk_select);
        apkCheck.setListener(this);
        int apkCount = TransferFacade.getInstance().getBusinessCard().countLargeFiles(this);
        apkCheck.setAllCount(apkCount);
        apkCheck.setSelectedCount(apkCount);

        otherCheck = (XUIImageCheck) findViewById(R.id.listItemOtherSetting).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemOtherSetting).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_other_settings);
        otherCheck.setImageBackgroundResource(R.drawable.other_select);
        // The listener and zero counts are set only when not connected. In connected mode no
        // listener is registered for this tile here, and setCounts skips it as well.
        if (!TransferApplication.getInstance().connectedFlag) {
            otherCheck.setListener(this);
            otherCheck.setAllCount(0);
            otherCheck.setSelectedCount(0);
        }

        audioCheck = (XUIImageCheck) findViewById(R.id.listItemAudio).findViewById(R.id.ib_xui_image_check);
        ((TextView) findViewById(R.id.listItemAudio).findViewById(R.id.tv_xui_item_title)).setText(R.string.send_main_audio);
        audioCheck.setImageBackgroundResource(R.drawable.music_select);
        audioCheck.setListener(this);
        int audioCount = TransferFacade.getInstance().getBusinessCard().countBookmarks(this);
        audioCheck.setAllCount(audioCount);
        audioCheck.setSelectedCount(audioCount);

        // Keeps taps inactive until initSelection re-enables the tiles after the readiness wait.
        setAllEnabled(false);
        audioCheck.setCategory(FileCategory.AUDIO);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // 如果activity结束了不展示
        if (!isFinishing() && !isActivityDestroyed()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        TransferSettings.getInstance().clear();
        handler.removeCallbacksAndMessages(null);
        setContentView(R.layout.startscreen_receiver);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectState();
        if (SendDataCenter.getInstance().getRunning()) {
            SendDataCenter.getInstance().reset();
            SendDataCenter.getInstance().setRunning(false);
            String sizeStr = String.format(getString(R.string.content_status_sending_estime), "0.0M", 0);
            ((TextView) findViewById(R.id.send_note)).setText(sizeStr);
        }
        if (firstResume) {
            firstResume = false;
            waitForReady();

            if (!TransferApplication.getInstance().connectedFlag) {
                prepareMessageData();
            }

            updateSizeText();
        }
        updateSendButton();

        if (!TransferApplication.getInstance().connectedFlag) {
            apkCheck.setFlashEnable(TransferApplication.getInstance().apkConfirmEnabled);
        }
    }

    @Override
    protected void onStop() {
        launched = false;
        super.onStop();
    }
}
