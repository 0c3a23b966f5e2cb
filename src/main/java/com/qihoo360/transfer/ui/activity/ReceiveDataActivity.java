/*
 * Runs the receiving side of a device-to-device transfer. On creation it resets shared receive
 * state, turns off the hotspot, records whether Wi-Fi was on, opens a transfer session that
 * searches for sending hotspots, and starts a background service plus a connection check that runs
 * each second. Found hotspots arrive through onItemsAdded and are listed in a choice dialog; in
 * resend mode the one matching the last sender is picked without asking. Session callbacks become
 * messages or posted tasks on handler, or are forwarded to TransferFacade and ReceiveDataCenter,
 * and most are dropped once active is false. Back, exitReceive, connect exceptions and onClear
 * leave through finishWithReason, which stops the session, turns Wi-Fi off again if it was off at
 * start, and stops the service.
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
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.wifi.ApManager;
import com.dalbemex.wifi.WifiManagerHelper;
import com.dalbemex.wifi.model.HotspotInfo;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TransferView;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.callback.ConnectStateListener;
import com.qihoo360.transfer.callback.FileReceiveListener;
import com.qihoo360.transfer.callback.ItemsListener;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;
import com.qihoo360.transfer.ui.activity.inviteinstall.ShareMyAppToFriendActivity;
import com.qihoo360.transfer.ui.view.CommonDialog;
import com.qihoo360.transfer.ui.view.GuideDialog;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.HardwareAccelerator;
import com.qihoo360.transfer.util.TransferUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据接收主界面Activity
 */
@SuppressLint("NewApi")
public class ReceiveDataActivity extends Activity implements View.OnClickListener,
        ConnectStateListener, ServerStopListener, FileReceiveListener, ItemsListener {

    /**
     * Set back to true on every onCreate; being static, its value outlives a single screen.
     */
    static boolean sAutoSearch = true;
    static int sMaxRetry = 5;
    /**
     * Set in onCreate and cleared in onDestroy so finishSelf can close the live screen from a
     * static context; null while no screen exists.
     */
    private static ReceiveDataActivity sInstance = null;

    private XUINavigationBar navBar = null;                 //返回栏
    private ImageView backButton = null;                    //返回按钮
    private TextView deviceNameView = null;                 //显示设备自己的名字

    private ImageView radarRing;                            //动画显示图
    private ImageView radarImage;                           //动画显示图

    private AnimationSet animationSet;                      //动画动作
    /**
     * Replaced in startRadarAnimation by the frame animation of selector_radar_round, so it always
     * refers to the drawable currently on radarImage.
     */
    private AnimationDrawable radarAnimation;               //联网动画，其实就是一个帧动画。

    View searchView = null;                                 //搜索视图
    /**
     * Obtained in initTransfer from TransferFactory; finishWithReason and handleSpaceNotEnough
     * drive it, so initTransfer must have run before either.
     */
    TransferApi transferSession = null;                     //数据传输的Api
    AlertDialog searchDialog;

    private String deviceName = null;
    HotspotInfo hotspot = null;
    /**
     * While true, onItemsAdded ignores new search results; onResume clears it so results are
     * accepted again.
     */
    boolean circleSelected = false;
    private ListView circleListView;                        //当前用户列表
    private PowerManager.WakeLock wakeLock = null;          //WakeLock信息

    /**
     * Elapsed-realtime of the last resend auto-match attempt, 0 meaning none yet; onItemsAdded
     * lets at most one attempt run per 10 seconds.
     */
    private static long sLastSearchTime = 0L;
    /**
     * SSID and colon-separated address of the previous sender. They survive into a new screen only
     * when it is started with isResend; otherwise onCreate clears them, and with an empty SSID no
     * auto-match can succeed.
     */
    static String sLastSSID = "";
    static String sLastBSSID = "";

    boolean paused = false;
    /**
     * Replaced as a whole by each onItemsAdded call rather than merged, so it holds only the
     * latest search batch.
     */
    ArrayList<HotspotInfo> circleList = new ArrayList();     //当前在线用户的List

    //定义消息类型，用于操作的Handler处理分类
    private final int MSG_SEARCH_FOUND = 100;
    private final int MSG_SEARCH_FAILED = 101;
    private final int MSG_CONNECT_FAILED = 102;
    private final int MSG_CONNECT_SUCCESS = 103;
    private final int MSG_USER_DISCONNECT = 109;
    private final int MSG_DATA_SERVER_EXCEPTION = 110;
    private final int MSG_UNUSED_111 = 111;
    private final int MSG_UNUSED_113 = 113;

    private final int MSG_VERSION_ERROR = 114;
    private final int MSG_SPACE_ERROR = 115;
    private final int MSG_CONNECTED = 113;

    private final int MAX_CIRCLE_RETRY = 5;                 //重试次数

    /**
     * Counts initTransfer calls; onResume resets it to 0.
     */
    int connectCount = 0;                                   //链接次数
    boolean connecting = false;                             //正在链接

    /**
     * Set in onCreate, cleared on back and in exitReceive. Most session callbacks do nothing once
     * it is false, so events that come in while the screen shuts down post no UI work.
     */
    boolean active = false;                                 //激活状态

    /**
     * Created once by showCircleDialog and reused by onItemsAdded, which refreshes its list or
     * shows it again.
     */
    AlertDialog circleDialog = null;                        //圈子选择框

    //handler处理事件，
    @SuppressLint("HandlerLeak")
    Handler handler = new ReceiveHandler(this);
    /**
     * Read from the isResend extra; cleared after an auto-match succeeds and whenever the user
     * leaves.
     */
    boolean resendMode = false;
    /**
     * Holds whether Wi-Fi was enabled when the session started; finishWithReason disables Wi-Fi
     * only if this is false, restoring the earlier state.
     */
    private boolean wifiConnected = false;

    // The wait for a sender: the connection check runs each second until a sender connects.
    static long sConnectWaitLimit = 60000;                  //等待发送方的时限
    /**
     * Volatile, so a value written on one thread is seen by a check that runs on another.
     */
    volatile boolean isConnected = false;                   //已与发送方建立连接
    /**
     * Started once in onCreate with handler and CheckConnectionRunnable.
     */
    ConnectionChecker connectionChecker = null;
    /**
     * Stays non-null once created, even after it is dismissed; shouldExit uses that to know the
     * first wait limit has passed.
     */
    CommonDialog failDialog = null;                         //无发送方时的失败对话框
    /**
     * Elapsed-realtime taken just before the checker starts; shouldExit measures the wait from
     * here.
     */
    private long waitStartTime = 0L;

    /**
     * Turns the hotspot off, records the Wi-Fi state, obtains the shared session and starts its
     * hotspot search with this screen as the item listener.
     */
    private void initTransfer() {


        //close hotspot
        ApManager apManager = new ApManager(getApplicationContext());
        apManager.setApEnabled(null, false);

        //get wifi state
        WifiManagerHelper manager = new WifiManagerHelper(null);
        wifiConnected = manager.isWifiEnabled();
        transferSession = TransferFactory.getInstance().getTransferApi(getApplicationContext());
        transferSession.startSearch(this);
        // The two result listeners are static and shared by every screen, so they are removed
        // before being added; a repeat call then does not register a second copy.
        transferSession.removeResultListener(sListenerA);
        transferSession.removeResultListener(sListenerB);
        transferSession.addResultListener(sListenerA);
        transferSession.addResultListener(sListenerB);
        connectCount++;
    }


    private static ResultListener sListenerA = new ConnectMessageReceiver();
    private static ResultListener sListenerB = new EndMessageReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Published before anything else so finishSelf can reach this screen as soon as it exists.
        sInstance = this;
        setContentView(R.layout.activity_receive_data);
        setImmersiveMode();
        setLightStatusBar(true);
        HardwareAccelerator.enableHardwareAcceleration(getWindow());

        // Shared receive state and the high-speed flag are reset before the session and its listeners
        // are set up, so nothing from an earlier receive leaks in.
        ReceiveDataCenter.getInstance().resetAll();
        TransferApplication.getInstance().highSpeedEnabled = false;
        // Each new screen starts active, with auto search on and no resend attempt timed yet.
        active = true;
        sAutoSearch = true;
        sLastSearchTime = 0L;

        try {

            // A missing extra gives false; a failure while reading leaves resendMode at its
            // default of false.
            resendMode = this.getIntent().getBooleanExtra("isResend", false);
            if (!resendMode) {
                sLastSSID = "";
                sLastBSSID = "";
            }

        } catch (Exception e) {
        }


        // The model name is the default label; an empty model falls back to the circle_device_name
        // string.
        deviceName = android.os.Build.MODEL;
        if (TextUtils.isEmpty(deviceName)) {

            deviceName = this.getResources().getString(R.string.circle_device_name);
        }

        //获取Label用于显示操作
        deviceNameView = (TextView) findViewById(R.id.device_name);

        //解析机型名称。
        if (TransferUtils.isQihooDevice()) {
            // On devices that TransferUtils.isQihooDevice accepts, the label becomes the name
            // returned by getPhoneName, with the model as its default.
            deviceName = TransferUtils.getPhoneName(this, deviceName);
        }

        deviceNameView.setText(String.format(getString(R.string.share_your_mac_name), deviceName));

        backButton = (ImageView) this.findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);
        navBar = (XUINavigationBar) this.findViewById(R.id.nav_bar);
        navBar.setTitleColor(R.color.uplayout_title_color);
        navBar.setTitle(getString(R.string.search_filetransfer));
        navBar.setButtonsVisible(true, false);
        navBar.setLeftBtnBackgroundResource(R.drawable.icon_back);
        navBar.setListener(new ReceiveDataActionListener(this));

        searchView = this.findViewById(R.id.receive_search_layout);
        searchView.setOnClickListener(this);

        // Posts DelayedFinishRunnable to run in 2 seconds; onDestroy drops it if the screen goes
        // first.
        delayFinish();

        //radar img
        radarImage = (ImageView) this.findViewById(R.id.radar_alpha_img);
        // The layout's drawable on radar_alpha_img must be an AnimationDrawable, or this cast
        // throws.
        radarAnimation = (AnimationDrawable) radarImage.getDrawable();
        radarRing = (ImageView) this.findViewById(R.id.radar_tran_img);

        //initialize transfer
        initTransfer();

        //start search
        startSearch();

        //register circle state
        registerCircleCallback();

        //wait for a sender
        waitStartTime = SystemClock.elapsedRealtime();
        connectionChecker = new ConnectionChecker(handler, new CheckConnectionRunnable(this));
        connectionChecker.start();

        //启动Service
        try {

            // The service is stopped before it is started, so one left running from an earlier
            // receive is ended first; a failure is only logged.
            Intent serviceIntent = new Intent();
            serviceIntent = new Intent(this, BackgroundTransferService.class);

            this.stopService(serviceIntent);
            this.startService(serviceIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onDestroy() {
        Log.e("ReceiveDataAcitivity", "ReceiveData onDestroy()");

        //如果是搜索状态
        if (searchingDialog != null) {
            searchingDialog.dismiss();
        }
        // Drops every pending runnable and message, such as the poll task, the delayed finish, the
        // guide timeout and status tasks, so none runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Swaps in an empty layout, detaching the radar views and their drawables from the window.
        setContentView(R.layout.empty_view);
        sInstance = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Set before the session is stopped, so a user disconnect reported during shutdown does
        // not post MSG_USER_DISCONNECT.
        userExited = true;
        active = false;
        resendMode = false;


        finishWithReason("onBackPressed", true);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Tapping the search area opens the invite-to-share screen.
            case R.id.receive_search_layout:
                openShareMyApp();
                break;
        }

    }

    @Override
    public void onConnectFailed() {

        if (active) {
            handler.obtainMessage(MSG_CONNECT_SUCCESS).sendToTarget();
        }

    }

    /**
     * isConnected is set even when the screen is no longer active, so the connection check sees
     * the link. High-speed mode is switched on only when the peer's version supports it.
     */
    @Override
    public void onConnectSuccess(NioUserInfo info) {
        isConnected = true;

        if (TransferUtils.isSpeederEnableVersion(info.version)) {
            TransferApplication.getInstance().highSpeedEnabled = true;
        }

        if (active) {
            handler.obtainMessage(MSG_CONNECTED).sendToTarget();
        }
    }

    @Override
    public void onConnectWait(NioUserInfo info) {

    }

    @Override
    public void onDisconnectedByException() {
        if (active) {
            Log.e("ReceiveDataAcitivity", "[MSG_ON_DATA_SERVER_EXCEPTION]");
            handler.obtainMessage(MSG_DATA_SERVER_EXCEPTION).sendToTarget();
        }

    }

    /**
     * A server disconnect is handled by a ReceiveDataStatusTask posted 100 ms later rather than by
     * a message code.
     */
    @Override
    public void onDisconnectedByServer() {
        if (active) {
            ReceiveDataStatusTask serverStopRunnable = new ReceiveDataStatusTask(this);
            handler.postDelayed(serverStopRunnable, 100);
        }
    }

    //disconnect by user
    @Override
    public void onDisconnectedByUser() {

        if (!userExited && !disconnecting) {
            handler.obtainMessage(MSG_USER_DISCONNECT).sendToTarget();
        }
    }

    /**
     * Marks the start of a file in ReceiveDataCenter, which keeps the receive state reset in
     * onCreate.
     */
    @Override
    public void onFileReceiveBegin(NioFileInfo info) {

        ReceiveDataCenter.getInstance().onFileReady(this, info);
    }


    /**
     * Forwards every finished file with the sender's total, even when the screen is no longer
     * active.
     */
    @Override
    public void onFileReceived(NioFileInfo info, long sourceTotal) {

        Log.e("onReceiveProgress", "ReceiveDataActivity onFileReceived >>>");
        TransferFacade.getInstance().sendFile(this, info, sourceTotal);
    }

    /**
     * Progress is forwarded only while active; the four values pass through unchanged.
     */
    @Override
    public void onFileReceiving(long total, long receive, long _total, String _deviceID) {

        if (active) {
            //send file data
            TransferFacade.getInstance().sendFileData(total, receive, _total, _deviceID);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the radar polling and animations and releases the wake lock. onResume always runs
     * before onPause, so the lock released here is the one acquired there.
     */
    @Override
    protected void onPause() {

        paused = true;
        handler.removeCallbacks(searchRunnable);
        radarImage.clearAnimation();
        radarRing.clearAnimation();
        wakeLock.release();
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Polling starts 800 ms after resume, except on low-RAM devices, which get no radar
        // updates.
        super.onResume();

        paused = false;

        if (!TransferApplication.getInstance().lowRamDevice) {
            handler.postDelayed(searchRunnable, 800);
        }

        // Coming back to the screen re-arms disconnect reporting and restarts the connect count.
        userExited = false;
        connectCount = 0;
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        // A new lock is made on every resume; it keeps the screen on, dimmed, and turns it on when
        // acquired, until onPause releases it.
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "360transferreceive");
        wakeLock.acquire();
        circleSelected = false;

        // Clears the application-wide crash and exit flags, since a receive is active again.
        TransferApplication.getInstance().crashed = false;
        TransferApplication.getInstance().exiting = false;
    }

    @Override
    public void onServerStop() {

    }

    @Override
    public void onVersionError() {

        if (active) {
            handler.obtainMessage(MSG_SPACE_ERROR).sendToTarget();
        }
    }

    /**
     * Asks the session to join the chosen hotspot, with this screen as both callback arguments.
     */
    void connectCircle(HotspotInfo circle) {
        transferSession.sendWifiTransfer(circle, this, this);
    }

    /**
     * Builds one row map per hotspot with the key "name" set to shareCircleName, matching the
     * adapter's from array {"name"} bound to txt_name; two found hotspots give two rows, and an
     * empty list gives none.
     */
    private List buildCircleMaps(ArrayList<HotspotInfo> circles) {
        List ret = new ArrayList();

        for (int i = 0; i < circles.size(); i++) {

            Map map = new ArrayMap();
            HotspotInfo circle = circles.get(i);
            map.put("name", circle.shareCircleName);

            ret.add(map);
        }

        return ret;
    }

    /**
     * Posted in onResume and removed in onPause, so it runs only while the screen is visible.
     */
    final Runnable searchRunnable = new ReceiveDataPollTask(this);

    private boolean userExited = false;
    /**
     * Checked by onDisconnectedByUser; while true, a user disconnect is not reported.
     */
    boolean disconnecting = false;


    //finish activity
    final void finishWithReason(String reason, boolean disconnectConnection) {

        if (disconnectConnection) {
            //disconnect connection;
            transferSession.start();
            transferSession.stop();
        }

        if (!wifiConnected) {
            WifiManagerHelper manager = new WifiManagerHelper(this);
            manager.disableWifi();
        }

        try {

            Intent serviceIntent = new Intent();
            serviceIntent.setClass(this, BackgroundTransferService.class);
            this.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("ReceiveDataAcitivity", "[Finished] " + reason);
        this.finish();
        // Called right after finish so the closing uses this pair of animations instead of the
        // default.
        overridePendingTransition(R.anim.anim_null_in, R.anim.anim_right_out);

    }


    /**
     * Asked by the connection check while no sender has connected. Once the wait limit is over the
     * fail dialog asks the user to leave (its buttons) or to keep waiting (back); a dialog left
     * unanswered for another wait limit means nobody is there, and the screen leaves.
     */
    final boolean shouldExit() {
        long waited = SystemClock.elapsedRealtime() - waitStartTime;
        if (failDialog == null) {
            // isFinishing guards against showing a dialog on a window that is closing.
            if (waited >= sConnectWaitLimit && !isFinishing()) {
                showFailDialog();
            }
            return false;
        }
        // With the 60000 ms limit, calls return false up to 60 s, the call at 60 s shows the
        // dialog, and later calls return false until 120 s, then true. A dialog dismissed with
        // back still counts, since failDialog stays set.
        return waited >= 2 * sConnectWaitLimit;
    }

    private void showFailDialog() {
        // The confirm button goes to DialogConfirmListener, the second button to
        // DialogDismissListener, and back to DialogCancelListener2.
        failDialog = new CommonDialog(this, 1);
        failDialog.setMessageId(R.string.file_transfer_connect_fail);
        failDialog.setButtonText(R.id.dialog_mode_sw_oneway_button, getString(R.string.ok));
        failDialog.setButtonText(R.id.dialog_mode_sw_cancel_button, getString(R.string.trans_recordingdata_fail_exit));
        failDialog.setButtonClickListener(R.id.dialog_mode_sw_oneway_button, new DialogConfirmListener(this));
        failDialog.setButtonClickListener(R.id.dialog_mode_sw_cancel_button, new DialogDismissListener(this));
        failDialog.setOnCancelListener(new DialogCancelListener2(this));
        failDialog.show();
    }

    //the user confirmed leaving: a disconnect that follows is not reported, and no resend is tried
    final void onExitConfirmed() {
        userExited = true;
        resendMode = false;
    }

    //leave the receive screen; its search (and a link, if a sender had connected) ends with it
    final void exitReceive(boolean connected) {
        // Cleared first so callbacks caused by stopping the session post nothing; the fail dialog
        // is closed before the window goes away.
        active = false;
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        finishWithReason(connected ? "exitReceiveConnected" : "exitReceive", true);
    }

    //关闭当前的Activity
    public static void finishSelf() {

        // Only calls finish; unlike finishWithReason it neither stops the session nor touches
        // Wi-Fi or the service.
        if (sInstance != null) {
            Log.e("ReceiveDataAcitivity", "ReceiveData finishSelf finish()");
            sInstance.finish();
        }

    }

    //显示搜索视图，可选是否播放动画
    final void showSearchView(boolean withoutAnimation) {
        // withoutAnimation true only makes the view visible; false also plays the loaded entry
        // animation.
        searchView.setVisibility(View.VISIBLE);
        if (!withoutAnimation) {
            searchView.startAnimation(AnimationUtils.loadAnimation(this, 2131034114));
        }
    }

    /**
     * When true, dismissCircleDialogs closes the guide dialogs and invite screens and then clears
     * it.
     */
    boolean pendingDismiss = false;

    ////////开启动画
    final void initRadarAnimation() {

        //Alpha
        animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1, -1.5f);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.RESTART);

        alphaAnimation.setDuration(1800);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setFillBefore(true);
        animationSet.addAnimation(alphaAnimation);


        //Scale Animation
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 4.0f, 0.9f, 4.0f,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setFillEnabled(true);

        animationSet.addAnimation(scaleAnimation);
        animationSet.setStartOffset(800);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(false);
        animationSet.setFillBefore(true);
        animationSet.setRepeatCount(1);

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) radarRing.getLayoutParams();

        // The ring's top margin sums four dimensions; for example 20, 100, 10 and 50 px give 180
        // px.
        int margin = (int) (getResources().getDimension(R.dimen.search_layout_margin_top) + getResources().getDimension(R.dimen.search_layout_height) + getResources().getDimension(R.dimen.search_imag_margin_top) + getResources().getDimension(R.dimen.search_imag_height));

        //KITKAT的时候修改偏移值。
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            margin = margin + (int) getResources().getDimension(R.dimen.status_bar_height);
        }


        param.topMargin = margin;
        radarRing.setLayoutParams(param);
        radarRing.invalidate();
        radarRing.setVisibility(View.VISIBLE);

    }

    ////////
    final void startRadarAnimation() {

        radarRing.clearAnimation();
        radarImage.clearAnimation();
        radarRing.startAnimation(animationSet);
        radarAnimation.stop();
        radarImage.setImageResource(R.drawable.selector_radar_round);
        radarAnimation = (AnimationDrawable) radarImage.getDrawable();
        radarAnimation.start();

    }

    /**
     * The request is sent through the session before finishWithReason stops it; the other order
     * would send on a stopped session.
     */
    private void stopReceivingByUser() {
        ReceiveDataCenter.getInstance().sendRequest(transferSession, this);
        finishWithReason("stopReceivingByUser", true);
    }

    public void showCircleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        LayoutInflater inflater = getLayoutInflater();

        View selectView = inflater.inflate(R.layout.figurative_layout, null);
        circleListView = (ListView) selectView.findViewById(R.id.list);
        // The list shows circleList as it is now; onItemsAdded swaps in a fresh adapter when the
        // list changes while the dialog is open.
        circleListView.setAdapter(new SimpleAdapter(ReceiveDataActivity.this,
                buildCircleMaps(circleList), R.layout.listitem_figurative, new String[]{"name"}, new int[]{R.id.txt_name}));

        ((SimpleAdapter) circleListView.getAdapter()).notifyDataSetChanged();
        circleListView.setOnItemClickListener(new ReceiveDataItemClickListener(this));

        builder.setView(selectView);
        circleDialog = builder.create();
        // A touch outside must not close the choice dialog. Only an explicit cancel reaches
        // ShowListDialogCancelListener.
        circleDialog.setCanceledOnTouchOutside(false);

        circleDialog.setOnCancelListener(new ShowListDialogCancelListener(this));
        // Not shown on a closing screen, though circleDialog is still kept for later calls.
        if (!isFinishing()) {
            circleDialog.show();
        }
    }

    private void delayFinish() {
        handler.postDelayed(new DelayedFinishRunnable(this), 2000);
    }

    /**
     * Low-RAM devices get no guide dialog, which leaves isIdle true. Otherwise the dialogs are
     * built and ShowDialogRunnable is posted to run after 3 seconds.
     */
    private void startSearch() {

        //low ram device
        if (TransferApplication.getInstance().lowRamDevice) {

            searchingDialog = null;
        } else {

            createSearchDialog();
            handler.postDelayed(timeoutRunnable, 3000);
        }

    }

    //创建一个搜索的Dialog
    GuideDialog searchingDialog = null;
    private Runnable timeoutRunnable = new ShowDialogRunnable(this);

    /**
     * Builds the guide and the help dialog with install and share links, but shows neither;
     * touches outside do not close the help dialog, and a cancel goes to
     * SearchDialogCancelListener.
     */
    private void createSearchDialog() {

        searchingDialog = new GuideDialog(this, false);

        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());

        View helpView = inflater.inflate(R.layout.help_search_layout, null);

        TextView titleView = (TextView) helpView.findViewById(R.id.title);
        TextView installMyApp = (TextView) helpView.findViewById(R.id.search_install_myapp);
        TextView shareMyApp = (TextView) helpView.findViewById(R.id.search_share_myapp);

        titleView.setText(getString(R.string.guide_search));
        installMyApp.setText(getString(R.string.guide_install));
        shareMyApp.setText(getString(R.string.guide_share));

        installMyApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openInstallMyApp();

            }
        });

        shareMyApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShareMyApp();
            }
        });

        //显示帮助信息
        searchDialog = (new AlertDialog.Builder(this, 5).setView(helpView).create());
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.setOnCancelListener(new SearchDialogCancelListener(this));

    }


    final void openInstallMyApp() {

        boolean fromMoreActivity = false;

        Intent intent = new Intent(this, InstallMyAppActivity.class);
        intent.putExtra("fromMoreActivity", fromMoreActivity);
        startActivity(intent);
    }

    private void openShareMyApp() {

        boolean oldMobile = false;
        Intent intent = new Intent();
        intent.putExtra("BeOldMobile", oldMobile);
        intent.setClass(this, ShareMyAppToFriendActivity.class);
        startActivity(intent);
    }

    //关闭搜索引导框及邀请安装界面
    final void dismissCircleDialogs() {

        if (searchingDialog != null && searchDialog != null) {
            searchingDialog.markShown();
        }

        if (pendingDismiss) {

            if (searchingDialog != null && searchDialog != null) {

                // Both dialogs close only while the help dialog is on screen; the invite screens
                // close either way through their static finishInstance.
                if (searchDialog.isShowing()) {
                    searchDialog.dismiss();
                    searchingDialog.dismiss();
                }

            }


            InstallMyAppActivity.finishInstance();
            ShareMyAppToFriendActivity.finishInstance();
            pendingDismiss = false;
        }

    }

    ////是否是正在搜索
    private boolean isSearchingShowing() {
        return searchingDialog != null && searchingDialog.isShowing();
    }

    //是否搜索状态
    final boolean isGuideShouldShow() {
        return (searchingDialog != null && searchingDialog.shouldShow());
    }

    /**
     * True when no guide dialog is showing or waiting to show; always true on low-RAM devices,
     * where searchingDialog is null.
     */
    final boolean isIdle() {
        return !isSearchingShowing() && !isGuideShouldShow();
    }

    protected void handleConnectException() {

        // Only while active: a toast tells the user the link failed, then the screen leaves.
        if (active) {
            Toast.makeText(
                    ReceiveDataActivity.this,
                    ReceiveDataActivity.this.getString(R.string.file_transfer_connect_fail)
                    , Toast.LENGTH_LONG).show();

            finishWithReason("recevieEndByConnectException", true);

        }
    }

    //handleNotEnough
    final void handleSpaceNotEnough() {

        if (Config.debugMode) {
            Log.e("ReceiveDataAcitivity", ">>> Receive Space Not Enough, stop receive !!!");
        }
        // With a null session nothing is sent and the screen stays. Otherwise an IndexedValue with
        // code 105 and no payload is sent without a callback before receiving stops.
        if (transferSession != null) {
            IndexedValue indexedValue = new IndexedValue(105, null);
            transferSession.sendWithCallback(indexedValue, null);
            stopReceivingByUser();
        }

    }

    private void setImmersiveMode() {
        // From API 19 content is laid out under a translucent status bar, and any earlier UI
        // visibility listener is removed.
        if (android.os.Build.VERSION.SDK_INT >= 19) {

            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(null);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


    }

    /**
     * Handed to TransferFacade once in onCreate through registerCircleCallback.
     */
    private TransferView circleCallback = new ReceiveDataListener(this);

    private void registerCircleCallback() {
        TransferFacade.getInstance().submitTask(circleCallback);
    }

    final void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ReceiveDataActivity.this,
                5);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.abort_receive_resource));
        builder.setPositiveButton(R.string.ok, new ExitConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new ExitCancelListener(this));
        // Positive goes to ExitConfirmListener and negative to ExitCancelListener.
        AlertDialog accountDialog = builder.create();
        // The exit prompt cannot be dismissed by touching outside. Back-cancel is handled by
        // ReceiveDataCancelListener.
        accountDialog.setCanceledOnTouchOutside(false);
        accountDialog.setOnCancelListener(new ReceiveDataCancelListener(this));
        accountDialog.show();
    }

    //版本不匹配：安装最新版本或退出
    final void showVersionNotMatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ReceiveDataActivity.this,
                5);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.transfer_status_text_version_mismatch));
        // OK goes to InstallMyAppClickListener and cancel to VersionMismatchClickListener; touches
        // outside do not close it.
        builder.setPositiveButton(R.string.ok, new InstallMyAppClickListener(this));
        builder.setNegativeButton(R.string.cancel, new VersionMismatchClickListener(this));
        AlertDialog versionDialog = builder.create();
        versionDialog.setCanceledOnTouchOutside(false);
        versionDialog.show();
    }

    /**
     * A cleared search ends the receive: a short toast, then the shared exit path.
     */
    @Override
    public void onClear() {
        Toast.makeText(
                ReceiveDataActivity.this,
                ReceiveDataActivity.this.getString(R.string.title_fetching_failed)
                , Toast.LENGTH_SHORT).show();

        finishWithReason("onSearchFailed", true);

    }

    //设置当前状态
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setLightStatusBar(boolean useLightMode) {
        // Only on API 23 and later; the light flag is set or cleared while other bits stay, so the
        // layout flags from setImmersiveMode remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View view = this.getWindow().getDecorView();
            if (view != null) {
                int vis = view.getSystemUiVisibility();
                if (useLightMode) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    public void onItemsAdded(Collection items) {

        if (Config.debugMode) {
            Log.e("ReceiveDataAcitivity", "***onFoundShareCircle***");
        }
        // Results are ignored once a hotspot has been chosen or the screen is shutting down.
        if (circleSelected || !active) {
            return;
        }

        if (Config.debugMode) {
            Log.e("ReceiveDataAcitivity", ">>> get client");
        }

        Iterator circleIt = items.iterator();
        ArrayList newCircleList = new ArrayList();

        // Each item is cast to HotspotInfo, so an item of another type throws ClassCastException.
        while (circleIt.hasNext()) {
            Object obj = circleIt.next();
            newCircleList.add((HotspotInfo) obj);
        }

        circleList = newCircleList;

        if (Config.debugMode) {
            Log.e("ReceiveDataAcitivity", "mCircleList size = " + circleList.size());
        }

        // First results create the choice dialog; later ones refresh its rows while it is open, or
        // show it again if it was closed.
        if (circleList.size() >= 1) {
            //create dialogs
            if (circleDialog == null) {
                showCircleDialog();
            } else {

                if (circleDialog.isShowing()) {
                    SimpleAdapter adapter = new SimpleAdapter(
                            ReceiveDataActivity.this,
                            buildCircleMaps(circleList),
                            R.layout.listitem_figurative,
                            new String[]{"name"},
                            new int[]{R.id.txt_name});

                    circleListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (!circleDialog.isShowing() && !isFinishing()) {
                    circleDialog.show();
                }

            }

            //dismiss loading
            dismissCircleDialogs();


            //直接进行链接，包括重发的处理
            if (resendMode) {

                // The first batch only starts the clock, so the first attempt comes 10 s later:
                // batches at 0 s and 4 s are skipped, one at 10.5 s is tried and restarts the
                // clock.
                if (sLastSearchTime == 0L) {
                    sLastSearchTime = SystemClock.elapsedRealtime();
                }

                if (SystemClock.elapsedRealtime() - sLastSearchTime >= 10000) {

                    sLastSearchTime = SystemClock.elapsedRealtime();
                    Iterator iter = circleList.iterator();
                    HotspotInfo foundCircle;
                    while (iter.hasNext()) {
                        foundCircle = (HotspotInfo) iter.next();
                        // A hotspot is skipped if the saved SSID is empty or differs, if the saved
                        // address is empty, or if the hotspot's password is empty.
                        if (TextUtils.isEmpty(sLastSSID)) {
                            continue;
                        } else {
                            if (!sLastSSID.equals(foundCircle.ssid)) {
                                continue;
                            }

                            if (TextUtils.isEmpty(sLastBSSID)) {
                                continue;
                            }

                            if (TextUtils.isEmpty(foundCircle.password)) {
                                continue;
                            }

                            // Counts leading colon-separated segments that match between the saved
                            // address and the hotspot's password, up to the shorter length;
                            // "a1:b2:c3:d4" against "a1:b2:c3:00" gives 3, while "a1:b2:99:d4"
                            // stops at 2.
                            String[] originArr = sLastBSSID.split(":");
                            String[] foundArr = foundCircle.password.split(":");
                            String[] arr = originArr.length > foundArr.length
                                    ? foundArr : originArr;

                            int count = 0;
                            for (int i = 0; i < arr.length; i++) {
                                if (originArr[i].equals(foundArr[i])) {
                                    count++;
                                } else {
                                    break;
                                }
                            }
                            // Three or more matching segments mean the same sender: the choice
                            // dialog closes, resendMode ends further auto attempts,
                            // MSG_SEARCH_FOUND carries the hotspot, and its name becomes the
                            // session key.
                            if (count >= 3) {

                                if (circleDialog != null && circleDialog.isShowing()) {
                                    circleDialog.dismiss();
                                }

                                resendMode = false;


                                handler.obtainMessage(MSG_SEARCH_FOUND, foundCircle).sendToTarget();
                                TransferApplication.getInstance().sessionKey = foundCircle.shareCircleName;
                                Log.e("Connect Who", "[onFoundShareCircle]" + TransferApplication.getInstance().sessionKey);
                                break;
                            } else {
                                Log.e("onFoundShareCircle", "[not found or no have]" + "[lastBSSID]"
                                        + sLastBSSID + "[lastSSID]" + sLastSSID);
                            }
                        }
                    }
                }
            }
        } else if (circleList.size() == 0) {
            if (circleDialog != null && circleDialog.isShowing()) {
                circleDialog.dismiss();
            }
        }
    }
}
