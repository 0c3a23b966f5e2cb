/*
 * Counts items on the device for the erase screen, animates a running total, and then enables the
 * erase button. onCreate starts the counting threads through scan() and, 100 ms later, calls
 * loadFileSize(Document). loadFileSize gets a count for one category and animates it with a
 * FileScanner. findLastData then adds any further items that LoadProgress reports and moves to the
 * next category, in the order Document, Audio, Video, Image, Other, Calllog, Contact, Sms, App,
 * ending in endScaning. Other and App read sdcardCount, dataCount and the two finished flags. Both
 * buttons lead to EraseActivity with the three counts.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.ui.view.FileCategory;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.FileScanner;
import com.qihoo360.transfer.util.HardwareAccelerator;
import com.qihoo360.transfer.util.LoadProgress;
import com.qihoo360.transfer.util.ReportUrls;

import java.util.List;

public class TransferEraseActivity extends Activity implements OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once the screen is
     * destroyed and before the first onCreate.
     */
    private static TransferEraseActivity instance = null;
	/**
	 * Checked in onResume: when true, that resume zeroes the counts and reruns the whole scan,
	 * then clears the flag. onCreate also clears it.
	 */
	public static boolean isErase = false;
    /**
     * Back-to-exit window: exitApplication sets it, and the empty message sent through handler
     * clears it 2000 ms later. Being static, it is shared by all instances of this screen.
     */
    static boolean isExit = false;
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };

    /**
     * State of the confirm-button countdown in showEraseDlg: the label to show and the seconds
     * left. The dialog's cancel listener resets both.
     */
    static String dialogCurrentButtonText = "";
    static int styleCurrent = 0;

    Handler mHandler = new Handler();
    private TextView tvCount = null;
    /**
     * Committed total shown in tvCount. Only the FileScanner onFinish callbacks add to it, and the
     * polling runnable in findLastData subtracts a category's part before that category is
     * recounted.
     */
    public long totalCount = 0;
    /**
     * sdcardCount feeds the Other count and dataCount feeds the App count. Both go to
     * EraseActivity as extras, and onResume zeroes both before a rescan.
     */
    public long sdcardCount = 0;
    public long dataCount = 0;
    /**
     * loadFileSize polls these every 700 ms. It waits for Other while isOtherThreadFinished is
     * false, and for App while isAppThreadFinished is false and the root bridge is connected.
     */
    boolean isOtherThreadFinished = false;
    boolean isAppThreadFinished = false;

    private ImageView erase_iv_event_icon = null;

    private Button eraseButton;
    private Button detail_button;
    private boolean clickRecoveryBtn = false;

    public static TransferEraseActivity getInstance() {
        return instance;
    }

    AlertDialog erase_choose_dialog;

    private boolean isScanning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.setContentView(R.layout.erase_event_surface);
        
        // Started before the views are looked up; the values the threads produce are read only
        // later, by loadFileSize, which HM posts 100 ms afterwards.
        scan();

        getWindow().setBackgroundDrawable(null);

        HardwareAccelerator.enableHardwareAcceleration(getWindow());
        tvCount = (TextView) findViewById(R.id.erase_tv_count);
        erase_iv_event_icon = (ImageView) findViewById(R.id.erase_iv_event_icon);

        eraseButton = (Button) findViewById(R.id.btn_authorize);

        eraseButton.setOnClickListener(this);
        detail_button = (Button) findViewById(R.id.btn_cancel);
        detail_button.setOnClickListener(this);

        // 初始化,视界变为loading,让界面看起来数字不动
        showCount(totalCount);

        isErase = false;

        // Stays disabled, with isScanning true, until endScaning runs after the last category.
        // While isScanning is true, onResume skips its readiness check.
        eraseButton.setEnabled(false);
        isScanning = true;
        loadAni();

        HM();

    }
    
    // Starts counting with the first category after a short delay
    private void HM() {
        // Posting through mHandler keeps the whole counting chain on the main thread, where
        // tvCount and the buttons are updated.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFileSize(FileCategory.Document);
            }
        }, 100L);
	}

	@Override
    protected void onDestroy() {

        instance = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed in both cases: with download URLs pending it asks through
            // exitDialog; otherwise it stops both services and goes to exitApplication.
            List<?> list = DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllDownloadUrls();
            if (list != null && list.size() > 0) {
                exitDialog();
            } else {
                // The services are stopped on the first press too, although exitApplication only
                // finishes on a second press within 2000 ms.
                Intent msg = new Intent();
                msg.setClass(TransferEraseActivity.this, BackgroundTransferService.class);
                stopService(msg);

                Intent msg1 = new Intent();
                msg1.setClass(TransferEraseActivity.this, AutoInstallAppService.class);
                stopService(msg1);

                exitApplication();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isErase) {
          isErase = false;
            // The counts are zeroed before scan() starts new threads, and the display is reset to
            // 0 so the count-up starts over.
            sdcardCount = 0;
            dataCount = 0;
            scan();
            totalCount = 0;
            showCount(totalCount);
            detail_button.setVisibility(View.INVISIBLE);
            eraseButton.setEnabled(false);
            isScanning = true;
            loadAni();
            HM();
        }

        // Second restart path, taken when no scan is running and TransferApplication reports it is
        // not ready. Because the first path sets isScanning to true, the two paths cannot both run
        // in one resume.
        if (!isScanning) {
            if (!TransferApplication.getInstance().isReady()) {
                sdcardCount = 0;
                dataCount = 0;
                scan();
                totalCount = 0;
                showCount(totalCount);
                detail_button.setVisibility(View.INVISIBLE);
                eraseButton.setEnabled(false);
                isScanning = true;
                loadAni();
                HM();
            }
        }
    }

    void showCount(long count) {
        String fileCount = String.valueOf(count);
        tvCount.setText(fileCount);
    }

    /**
     * Gets one category's count and animates it into the total, or hands off to findLastData while
     * that category is still loading. Each path either reaches findLastData for this category
     * (directly, through onFinish, or after 700 ms) or reposts loadFileSize itself for Other and
     * App.
     */
    void loadFileSize(final FileCategory cata) {
        // May be null; in that case the isFlagFour shortcut for Other and App is skipped.
        ToggleSettings ts = (ToggleSettings) ServiceLocator.getInstance(TransferEraseActivity.this).getService(ToggleSettings.class);
        long count;
        switch (cata) {
            // Counters used per category: Document uses countAppPackages, Audio countBookmarks,
            // Video countMediaFiles, Image countCallLogRecords, Calllog countCallLogList, Contact
            // countContacts, Sms getExportedSmsCount, and App uses countLargeFiles when not
            // connected. While a category is loading, findLastData takes over from a base of 0
            // instead.
            case Document:
                if (LoadProgress.isLoading(FileCategory.Document)) {
                    findLastData(FileCategory.Document, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countAppPackages(TransferEraseActivity.this);
                break;
            case Audio:
                if (LoadProgress.isLoading(FileCategory.Audio)) {
                    findLastData(FileCategory.Audio, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countBookmarks(TransferEraseActivity.this);
                break;
            case Video:
                if (LoadProgress.isLoading(FileCategory.Video)) {
                    findLastData(FileCategory.Video, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countMediaFiles(TransferEraseActivity.this);
                break;
            case Image:
                if (LoadProgress.isLoading(FileCategory.Image)) {
                    findLastData(FileCategory.Image, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countCallLogRecords(TransferEraseActivity.this);
                break;
            case Other:
                // With isFlagFour set, Other counts as 0 without waiting for
                // isOtherThreadFinished.
                if (ts != null) {
                    if (ts != null && ts.isFlagFour()) {
                        count = 0;
                        break;
                    }
                }
                if (isOtherThreadFinished) {
                    // Other is what remains of sdcardCount after subtracting four of the category
                    // counts. Example: sdcardCount 500 with counts 20, 5, 300 and 40 gives 135;
                    // with sdcardCount 300 the result is -65, which is clamped to 0.
                    count = sdcardCount - TransferFacade.getInstance().getBusinessCard().countAppPackages(TransferEraseActivity.this)
                            - TransferFacade.getInstance().getBusinessCard().countBookmarks(TransferEraseActivity.this)
                            - TransferFacade.getInstance().getBusinessCard().countMediaFiles(TransferEraseActivity.this)
                            - TransferFacade.getInstance().getBusinessCard().countCallLogRecords(TransferEraseActivity.this);
                    if (count < 0) {
                        count = 0;
                    }
                    break;
                }
                // the storage size is not known yet, try again later
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFileSize(FileCategory.Other);
                    }
                }, 700);
                return;
            case Calllog:
                if (LoadProgress.isLoading(FileCategory.Calllog)) {
                    findLastData(FileCategory.Calllog, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countCallLogList(TransferEraseActivity.this);
                break;
            case Contact:
                if (LoadProgress.isLoading(FileCategory.Contact)) {
                    findLastData(FileCategory.Contact, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countContacts(TransferEraseActivity.this);
                break;
            case Sms:
                if (LoadProgress.isLoading(FileCategory.Sms)) {
                    findLastData(FileCategory.Sms, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().getExportedSmsCount(TransferEraseActivity.this);
                break;
            // With the root bridge connected, App uses dataCount once its thread has finished. Without
            // the bridge, it uses the business card's app count once loading is done.
            case App:
                // Same isFlagFour shortcut as Other: App counts as 0, and the connection check is
                // skipped.
                if (ts != null) {
                    if (ts != null && ts.isFlagFour()) {
                        count = 0;
                        break;
                    }
                }

                // On the connected path this polls every 700 ms, with no limit, until
                // isAppThreadFinished is set.
                if (NetworkUtils.isConnected()) {
                    if (isAppThreadFinished) {
                        count = dataCount;
                        break;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadFileSize(FileCategory.App);
                        }
                    }, 700);
                    return;
                }

                if (LoadProgress.isLoading(FileCategory.App)) {
                    findLastData(FileCategory.App, 0);
                    return;
                }

                count = TransferFacade.getInstance().getBusinessCard().countLargeFiles(TransferEraseActivity.this);
                break;
            default:
                count = 0;
                break;
        }
        // Only positive counts are animated. A zero count still waits 700 ms before findLastData
        // checks LoadProgress for the category.
        if (count > 0) {
            FileScanner fileScanner = new FileScanner();
            fileScanner.setListener(new FileScanner.CountListener() {
                @Override
                public void onCount(long current) {
                    // Shows the running value on top of the committed total without adding it, so
                    // totalCount changes only in onFinish.
                    showCount(totalCount + current);
                }

                @Override
                public void onFinish(long current) {
                    totalCount += current;
                    showCount(totalCount);
                    // The animated amount becomes the base, so findLastData animates only what
                    // LoadProgress reports beyond it.
                    findLastData(cata, current);
                }
            });
            // larger counts get a longer count-up animation
            int step;
            // The value passed to both setup and start is step * 700: 1500 items gives 700, 2000
            // gives 1400, 6000 gives 2100, and 10000 or more gives 2800.
            if (count >= 10000) {
                step = 4;
            } else if (count >= 5000) {
                step = 3;
            } else if (count >= 2000) {
                step = 2;
            } else {
                step = 1;
            }
            fileScanner.setup(step * 700, count);
            fileScanner.start(step * 700);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findLastData(cata, 0);
                }
            }, 700);
        }
    }

    /**
     * Animates whatever LoadProgress counts for the category beyond currCount, repeating until
     * nothing new remains. Then, once the category has stopped loading, it starts the next
     * category; while it is still loading, it keeps polling every 700 ms.
     */
    final void findLastData(final FileCategory cata, final long currCount) {
        long baseCount = currCount;
        long refresFileCount = LoadProgress.getCount(cata);

        // Example: a LoadProgress count of 120 with base 0 animates 120. onFinish adds 120 to
        // totalCount and calls back with base 120; the difference is then 0, so the branch below
        // runs. A count at or below the base animates nothing.
        if (refresFileCount - baseCount > 0) {
            FileScanner fileScanner = new FileScanner();
            fileScanner.setListener(new FileScanner.CountListener() {
                @Override
                public void onCount(long current) {
                    showCount(totalCount + current);
                }

                @Override
                public void onFinish(long current) {
                    totalCount += current;
                    showCount(totalCount);
                    // Uses this call's currCount plus the amount just animated, so the base
                    // accumulates across rounds.
                    findLastData(cata, currCount + current);
                }
            });
            fileScanner.setup(700, refresFileCount - baseCount);
            fileScanner.start(700);
        }

        else {
            if (!LoadProgress.isLoading(cata)) {
                // Fixed category order. Only the step from App reaches endScaning; a category not
                // listed here stops the chain without re-enabling the buttons.
                switch (cata) {
                    case Document:
                        loadFileSize(FileCategory.Audio);
                        break;
                    case Audio:
                        loadFileSize(FileCategory.Video);
                        break;
                    case Video:
                        loadFileSize(FileCategory.Image);
                        break;
                    case Image:
                        loadFileSize(FileCategory.Other);
                        break;
                    case Other:
                        loadFileSize(FileCategory.Calllog);
                        break;
                    case Calllog:
                        loadFileSize(FileCategory.Contact);
                        break;
                    case Contact:
                        loadFileSize(FileCategory.Sms);
                        break;
                    case Sms:
                        loadFileSize(FileCategory.App);
                        break;
                    case App:
                        endScaning();
                        break;
                    default:
                        break;
                }

            } else {
                // Still loading with nothing new yet, so it checks again every 700 ms with the
                // same base. There is no limit on how many times. If the load has ended by then,
                // DataLoadTask may have reset LoadProgress already, so the category is counted
                // afresh from its loaded data.
                mHandler.postDelayed(new Runnable() {
                    FileCategory cata;
                    long currentCount;

                    @Override
                    public void run() {
                        if (LoadProgress.isLoading(cata)) {
                            findLastData(cata, currentCount);
                        } else {
                            totalCount -= currentCount;
                            loadFileSize(cata);
                        }
                    }

                    // Stores the category and base in this runnable's own fields and returns it,
                    // so it can be passed straight to postDelayed.
                    public Runnable init(FileCategory cata, long currentCount) {
                        this.cata = cata;
                        this.currentCount = currentCount;
                        return this;
                    }
                }.init(cata, currCount), 700);
            }
        }
    }

    /**
     * Final step of the chain: re-enables erase, shows the detail button, stops the icon
     * animation, and clears isScanning so that onResume may restart a scan when the application is
     * not ready.
     */
    final void endScaning() {
        eraseButton.setEnabled(true);
        detail_button.setVisibility(View.VISIBLE);
        stopAni();
        isScanning = false;
    }

    /**
     * Shown on back while downloads are pending. The positive button opens the download center and
     * finishes this screen. The negative button stops both services and goes through
     * exitApplication, which still needs a second call within 2000 ms to finish.
     */
    private void exitDialog() {
        AlertDialog builder = new AlertDialog.Builder(TransferEraseActivity.this, 5)
                .setTitle(getString(R.string.dialog_tilte))
                .setMessage(getString(R.string.dialog_content))
                .setPositiveButton(getString(R.string.dialog_open), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TransferEraseActivity.this, DownLoadCenterAcitivity.class);
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton(getString(R.string.dialog_exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent msg = new Intent();
                        msg.setClass(TransferEraseActivity.this, BackgroundTransferService.class);
                        stopService(msg);

                        Intent msg1 = new Intent();
                        msg1.setClass(TransferEraseActivity.this, AutoInstallAppService.class);
                        stopService(msg1);

                        exitApplication();
                    }
                }).create();
        // Touches outside are ignored. Back cancels the dialog, and the cancel listener then
        // clears isExit.
        builder.setCanceledOnTouchOutside(false);

        // 响应按下手机返回键
        OnCancelListener onCancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // With isExit cleared, the next exitApplication call opens a fresh 2000 ms window
                // instead of finishing.
                isExit = false;
            }
        };
        builder.setOnCancelListener(onCancelListener);
        builder.show();
    }

    /**
     * Double-press exit: the first call shows a toast and opens a 2000 ms window, and a call
     * inside that window finishes the activity. The static handler's message closes the window by
     * clearing isExit.
     */
    private void exitApplication() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), this.getString(R.string.exitApplication), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0, 2000);

        } else {
            Log.e("MoreActivity", "exit application");
            finish();
        }
    }

    /**
     * Builds the erase confirmation dialog. The positive button starts EraseActivity with the
     * counts, and the negative button only closes the dialog. Showing it starts a countdown on the
     * positive button's label.
     */
    private void showEraseDlg() {

        String buttonCurrentText = getString(R.string.ok);
        dialogCurrentButtonText = buttonCurrentText;

        erase_choose_dialog = new AlertDialog.Builder(TransferEraseActivity.this, 5).setTitle(getString(R.string.erase_dlg_title_Point))
                .setTitleColor(TransferEraseActivity.this.getResources().getColor(R.color.customize_dialog_title_text))
                .setMessage(getString(R.string.erase_dlg_title_Message)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent2 = new Intent(TransferEraseActivity.this, EraseActivity.class);
                        // Same extras as the detail button sends: sdcard_count, data_count,
                        // total_count and packageName.
                        intent2.putExtra("sdcard_count", sdcardCount);
                        intent2.putExtra("data_count", dataCount);
                        intent2.putExtra("total_count", totalCount);
                        intent2.putExtra("packageName", "com.qihoo360.cloneit");
                        startActivity(intent2);

                    }

                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        erase_choose_dialog.setCanceledOnTouchOutside(false);

        // 响应按下手机返回键
        OnCancelListener onCancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 其他选择框的响应
                dialogCurrentButtonText = "";
                styleCurrent = 0;
            }
        };
        erase_choose_dialog.setOnCancelListener(onCancelListener);

        erase_choose_dialog.show();
        TextView positiveButton = erase_choose_dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(TransferEraseActivity.this.getResources().getColor(R.color.dialog_positive_text));
        // Countdown from 5: each tick shows the label with the number and then decrements it. The
        // label reads (5), (4), (3), (2), (1), and then the plain label about five seconds after
        // the dialog opens.
        styleCurrent = 5;
        // Removing pending ticks first keeps a single countdown running when the dialog is opened
        // again before the previous one ends.
        mHandler.removeCallbacks(runnableCount);
        mHandler.post(runnableCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_authorize:
                // When nothing was counted, only a toast is shown. The button is enabled only by
                // endScaning, so the value checked here is the final total.
                if (0 == totalCount) {
                    Toast.makeText(TransferEraseActivity.this, getString(R.string.recover_not_need_tip), Toast.LENGTH_SHORT).show();
                } else {

                    // clickRecoveryBtn limits ReportUrls.report(1) to the first click on a
                    // non-zero total, and it is sent only when TransferApplication.initialized is
                    // false. Later clicks go straight to the dialog.
                    if (!clickRecoveryBtn) {

                        if (TransferApplication.initialized == false) {
                            ReportUrls.report(1);
                        }
                        clickRecoveryBtn = true;
                        showEraseDlg();
                    } else {
                        showEraseDlg();
                    }

                }

                break;
            case R.id.btn_cancel:
                // Opens EraseActivity directly, without the confirmation dialog, using the same
                // four extras.
                Intent intent = new Intent();
                intent.setClass(TransferEraseActivity.this, EraseActivity.class);
                intent.putExtra("sdcard_count", sdcardCount);
                intent.putExtra("data_count", dataCount);
                intent.putExtra("total_count", totalCount);
                intent.putExtra("packageName", "com.qihoo360.cloneit");
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /*
     * 重复倒计时 实现动画效果
     */
    Runnable runnableCount = new Runnable() {
        @Override
        public void run() {
            // With no dialog built yet, the tick does nothing and does not repost itself.
            if (erase_choose_dialog == null) {
                return;
            }
            TextView positiveButton = erase_choose_dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Reposts itself every 1000 ms until styleCurrent reaches 0. The cancel listener sets
            // styleCurrent to 0 and the label to empty, so the next tick writes that empty label
            // and stops.
            if (styleCurrent > 0) {
                positiveButton.setText(dialogCurrentButtonText + "(" + styleCurrent + ")");
                styleCurrent--;
                mHandler.postDelayed(this, 1000);
            } else {
                positiveButton.setText(dialogCurrentButtonText);
            }
        }
    };

    /**
     * Starts the storage thread at once, and the file count thread once scanningtheads finds a
     * connection. onCreate and both restart paths in onResume call this.
     */
    private void scan() {
        // find size of Internal storage
        new SdcardSizeThread2(TransferEraseActivity.this).start();
        scanningtheads();
    }

    final void scanningtheads() {

        // While the root bridge is not connected, this retries every 1000 ms with no limit, and the file
        // count thread starts only once the bridge is connected.
        if (NetworkUtils.isConnected()) {
            new FileCountThread2(TransferEraseActivity.this).start();

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanningtheads();
                }
            }, 1000);
        }
    }

    /**
     * Started with each scan and cleared only by stopAni in endScaning.
     */
    private void loadAni() {
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.eraseing);
        erase_iv_event_icon.startAnimation(localAnimation);
    }

    private void stopAni() {
        erase_iv_event_icon.clearAnimation();
    }
}
