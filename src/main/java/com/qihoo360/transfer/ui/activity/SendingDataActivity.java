/*
 * Shows the progress of sending the selected data to a connected receiver. onCreate builds the
 * per-category list from SendDataCenter and registers a client listener and a progress listener.
 * Transfer events reach mHandler, which leads to updateProgress, updateItem, sendEnd, clientExit
 * or spaceNotEnough. When TransferApplication is initialized, ad cards are requested over
 * EventBus, with a timer task repeating the request, and shown in a ViewPager that pushes the
 * progress panel up. sendEnd, clientExit and onServerStop all end in startSendFinishedActivity. A
 * screen wake lock is held from onResume to onPause.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.ui.activity.adapter.TransferItemAdapter;
import com.qihoo360.transfer.ui.view.FlipAnimation;
import com.qihoo360.transfer.ui.view.InterpolatedTimeListener;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.HardwareAccelerator;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.callback.ServerStopListener;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class SendingDataActivity extends Activity implements
		View.OnClickListener, ServerStopListener,
		InterpolatedTimeListener {

	private static final String TAG = "SendingDataActivity";
	/**
	 * Codes that tell apart the progress, per-file, end, client-exit and low-space events posted
	 * to mHandler.
	 */
	private static final int MSG_SENDING_PROGRESS = 1;
	private static final int MSG_SENDING_FILE = 2;
	private static final int MSG_SENDING_END = 3;
	private static final int MSG_CLIENT_EXIT = 4;
	private static final int MSG_SPACE_NOT_ENOUGH = 5;

	private Button button;
	private TextView progressText;
	private TextView progressText2;
	private TextView titleText;
	private TextView presentText;
	private TextView fileNameText;
	private TextView progressTextHW;
	private TextView preseentViewHW;
	private TextView advNote;

	private ViewPager mViewPager;
	private Animation animation1;
	private Animation animation2;

	ListView listView;

	TransferApi mWifiAP = null;

	/**
	 * Raw list of AdvData, filled either from an AdvEvent or from the list cached in
	 * PreDownLoadActiviryHW.
	 */
	private List mAdvList = new ArrayList();
	/**
	 * Card views built by showView; it stays null until showView finds at least one ad to show.
	 */
	List<View> advListView = null;

	/**
	 * Bottom coordinate of progressview, used once to slide the panel up by its own height when
	 * the first cards appear.
	 */
	float bottom = 0;
	private Timer timer = new Timer();
	/**
	 * Number of ad requests made; onEventMainThread stops waiting for ads only once it exceeds 10.
	 */
	int count = 0;
	/**
	 * Guards the one-time upward slide of progressview, so repeated showView calls do not shift it
	 * again.
	 */
	boolean advShow = false;

	LinearLayout progressview;
	private LinearLayout progressLayout;
	private RelativeLayout noteLayout;

	private boolean progressFlag = false;

	private TransferItemAdapter dataAdapter = null;
	/**
	 * Starting colour of the progress panel, rgb(214, 134, 48); updateProgress moves each channel
	 * linearly with the percentage.
	 */
	private final int rColor = 214;
	private final int gColor = 134;
	private final int bColor = 48;

	NioUserInfo userInfo = null;

	/**
	 * onDestroy removes every pending callback and message of this handler, so none run against a
	 * destroyed activity.
	 */
	Handler mHandler = new SendingMessageHandler(this);

	/**
	 * Reuses the ad list cached by PreDownLoadActiviryHW instead of making a new request; onCreate
	 * posts this path after 2000 ms when that cache is non-empty.
	 */
	final void showTempDataView() {
		mAdvList.clear();
		mAdvList.addAll(PreDownLoadActiviryHW.getAdvListTemp());
		showView(PreDownLoadActiviryHW.getAdvType());
	}

	Runnable mRunnable = new WakeLockRunnable(this);

	/**
	 * Teardown order: the background flag is cleared, the timer is cancelled so the request task
	 * stops, EventBus is left, and the transfer API is stopped. The registered check is needed
	 * because AdvRequest registers only when a network is present.
	 */
	@Override
	protected void onDestroy() {
		if (Config.debugMode) {
			Log.d(TAG, "onDestroy");
		}
		BackgroundTransferService.inBackground = false;
		timer.cancel();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (mWifiAP != null)
			mWifiAP.stop();
		if (progressLayout != null) {
			progressLayout.clearAnimation();
		}
		mHandler.removeCallbacksAndMessages(null);
		setContentView(R.layout.pre_transfer_note_wifi_excption);
		super.onDestroy();
	}

	/**
	 * Scheduled once by AdvRequest; onEventMainThread and onDestroy stop it through
	 * timer.cancel().
	 */
	TimerTask task = new SendingTimerTask(this);

	/**
	 * EventBus calls this on the main thread for each AdvEvent after AdvRequest registers. A null
	 * type, null data or empty data are handled the same way: nothing changes until more than 10
	 * requests have been made, then the timer stops and the note text changes. Any non-empty
	 * result stops the timer and hides the note before the mid is checked.
	 */
	public void onEventMainThread(AdvEvent event) {
		Log.e(TAG, "onEventMainThread");
		if (event.advType == null) {
			Log.e(TAG, "event.advType = null");
			if (count > 10) {
				timer.cancel();
				advNote.setText(R.string.ques_info_questing);
			}
		} else if (event.advDatas == null) {
			Log.e(TAG, "event.advDatas = null");
			if (count > 10) {
				timer.cancel();
				advNote.setText(R.string.ques_info_questing);
			}
		} else if (event.advDatas.size() == 0) {
			Log.i(TAG, "event.advDatas.size() = 0");
			if (count > 10) {
				timer.cancel();
				advNote.setText(R.string.ques_info_questing);
			}
		} else {
			timer.cancel();
			advNote.setVisibility(View.GONE);
			Log.e(TAG, "event.advDatas.size() = "+ event.advDatas.size());
			Log.d(TAG, "onEventMainThread.debug advDatas = "
					+ event.advDatas.toString());
			
			// Only mid 120 is shown. Other mids are ignored, but the timer has already been
			// cancelled for them.
			switch (event.advType.getMid()) {
			case 120:
				mAdvList.clear();
				mAdvList.addAll(event.advDatas);
				// Caches the list and type so a later instance can show them at once through
				// showTempDataView.
				PreDownLoadActiviryHW.setAdvDataTemp(mAdvList, event.advType);
				showView(event.advType);
				break;
			default:
				break;
			}
		}
	}

	private FrameLayout mainContent;

	static long oldTime = 0;
	/**
	 * Static, so shared by all instances; it is true between onPause and the next onResume.
	 */
	static boolean isBack = false;
	static int countLock = 0;

	/**
	 * Rebuilds one card view per AdvData. sid 8 and unmatched sids each get their own card class.
	 * sid 3 picks a content or install card by the native ad's type and skips entries with no
	 * native ad. The pager appears only when at least one card was built. For example,
	 * progressview with bottom 600 gets translationY -600, only on the first such call.
	 */
	private void showView(AdvType advType) {
		if(advListView != null){
			advListView.clear();
		}
		for (AdvData data : (List<AdvData>) mAdvList) {
			if (data.sid == 8) {
				//it is FLURRY
				android.util.Log.d(TAG, "1  data = " + data.title);
				AdvFlurryView view = new AdvFlurryView(SendingDataActivity.this);
				view.setCardData(data, advType);
				view.setTrackingView();
				if(advListView == null){
					advListView = new ArrayList<View>();
				}
				advListView.add(view);
			} else if (data.sid == 3) {
				//it is GOOGLE
				android.util.Log.d(TAG, "2  data = " + data.title);
				if (data.googleAd != null && data.googleAd.nativeAd != null) {
					if (data.googleAd.nativeAd instanceof NativeContentAd) {
						AdvGpContentView view = new AdvGpContentView(
								SendingDataActivity.this);
						view.setCardData(data, advType);
						if(advListView == null){
							advListView = new ArrayList<View>();
						}
						advListView.add(view);
					} else {
						AdvGpInstallView view = new AdvGpInstallView(
								SendingDataActivity.this);
						view.setCardData(data, advType);
						if(advListView == null){
							advListView = new ArrayList<View>();
						}
						advListView.add(view);
					}

				}
			} else {
				android.util.Log.d(TAG, "3  data = " + data.title);
				AdvSendDataView view = new AdvSendDataView(SendingDataActivity.this);
				view.setCardData(data, advType);
				view.setAdTagShow();
				if(advListView == null){
					advListView = new ArrayList<View>();
				}
				advListView.add(view);
			}
		}
		if (advListView != null && advListView.size() > 0) {
			mViewPager = (ViewPager) findViewById(R.id.vp_adv_container);
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			if (!advShow) {
				// getBottom is measured from the last layout pass.
				bottom = progressview.getBottom();
				progressview.setTranslationY(-bottom);
				advShow = true;
			}
		}
	}
	
	private PagerAdapter pagerAdapter = new AdvPagerAdapter3(this);

	boolean needHightSpeed = false;
	private final static int MSG_FLASH_VERSION_NO_MATCH = 11;
	PowerManager.WakeLock wl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_data_progress_panel_wifi_ex);
		setStatusBarTransparent();
		setTopLayoutMargins();

		ImageView exceptionLine = (ImageView) findViewById(R.id.line);
		exceptionLine.setVisibility(View.VISIBLE);
		exceptionLine.setBackgroundResource(R.drawable.exception_line);

		// Copied from the application when the activity is created, so later changes to the
		// application flag are not seen here.
		needHightSpeed = TransferApplication.getInstance().highSpeedEnabled;
		userInfo = (NioUserInfo) getIntent().getSerializableExtra("userInfo");
		progressview = (LinearLayout) findViewById(R.id.progress_layout);
		progressview.setBackgroundColor(Color.rgb(rColor, gColor, bColor));
		titleText = (TextView) findViewById(R.id.wifi_progress_title);
		titleText.setText(R.string.main_info_transfering);
		// google ui
		googledev = (LinearLayout)findViewById(R.id.cLayout);
		presentText = (TextView) findViewById(R.id.present_text);
		progressText = (TextView) findViewById(R.id.progress_text);
		progressText.setVisibility(View.VISIBLE);
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		hasShown = false;

		// Big digit, small lighter percent sign: "0" spans 0..1 at 130 sp, "%" spans 1..2 at 24
		// sp. updateProgress repeats this layout for longer numbers.
		SpannableString spanString = new SpannableString("0%");
		spanString.setSpan(new AbsoluteSizeSpan(sp2px(this, 130)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(sp2px(this, 24)), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)),
				1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noteLayout = (RelativeLayout) findViewById(R.id.note);

		presentText.setText(spanString);
		fileNameText = (TextView) findViewById(R.id.file_name);
		listView = (ListView) findViewById(R.id.file_list_view);
		// preperData always returns true, so the adapter is always attached.
		if (preperData()) {
			listView.setAdapter(dataAdapter);
		}
		listView.setOnTouchListener(new SendingTouchBlocker(this));

		listView.setOnScrollListener(new SendingScrollListener(this));

		button = (Button) findViewById(R.id.stop);
		button.setText(R.string.trans_stop);
		button.setOnClickListener(SendingDataActivity.this);
		// mWifiAP must be set before initWifiApExitListener, which calls a method on it.
		mWifiAP = TransferFactory.getInstance().getTransferApi(
				TransferApplication.getInstance());
		HardwareAccelerator.enableHardwareAcceleration(getWindow());
		initWifiApExitListener();
		onDataSendStart();
		SendDataCenter.getInstance().setMode(0);
		TransferFacade.getInstance().stopTransfer(
				TransferApplication.getInstance());

		//hw
		mainContent = (FrameLayout)findViewById(R.id.content);
		// The ad area and the alternate progress views are set up only when the application
		// reports itself initialized; otherwise the whole area is hidden and no ads are requested.
		if(TransferApplication.initialized){
			FrameLayout btnAdvClose = (FrameLayout) findViewById(R.id.fl_adv_close);
			btnAdvClose.setOnClickListener(new AdvCloseClickListener(this));
			TextView connectedTV = (TextView) findViewById(R.id.connectedTV);
			connectedTV.setText(R.string.main_info_transfering);

			progressTextHW = (TextView) findViewById(R.id.tv_progress_text);

			preseentViewHW = (TextView) findViewById(R.id.present_text_hw);

			preseentViewHW.setText("0%");
			
			progressview.setOnTouchListener(new AdvDragTouchListener(this));
			advNote = (TextView) findViewById(R.id.ques_info);
			advNote.setText(R.string.adv_ques_info_questing);
			
			mViewPager = (ViewPager) findViewById(R.id.vp_adv_container);
			mViewPager.setVisibility(View.GONE);
			
			// The ad type is fixed before either branch, since both the cached path and AdvRequest
			// pass it to showView or the request.
			advType = AdvTypeConfig.ME;
			if(PreDownLoadActiviryHW.getAdvListTemp() != null && PreDownLoadActiviryHW.getAdvListTemp().size() > 0){
				mHandler.postDelayed(new ShowTempDataRunnable2(this), 2000);

			}
			else
			AdvRequest();
		}
		else{
			googledev.setVisibility(View.GONE);			
		}
	}

	AdvType advType;
	
	boolean hasShown = false;

	/**
	 * Registers this activity for AdvEvent, starts a request, counts it and schedules the shared
	 * task every 10 s after a 10 s delay. A TimerTask can be scheduled only once, so a second call
	 * on the same instance throws IllegalStateException.
	 */
	final void AdvRequest() {
		// ads are only requested while a network is available
		if (NetworkUtils.getNetworkType() != 0) {
			EventBus.getDefault().register(SendingDataActivity.this);
			QikuAdv.getInstance().beginRequestAdvGroup(advType);
			count++;
			Log.e(TAG, "start RequestAdvGroup + " + count);
			timer.schedule(task, 10000, 10000);
		}
	}

	private LinearLayout googledev;

	/**
	 * Up to API 18 the top bar gets a fixed top margin of 20 raw pixels, not density-scaled.
	 */
	private void setTopLayoutMargins() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			LinearLayout topBarLayout = (LinearLayout) findViewById(R.id.topBarLayout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBarLayout
					.getLayoutParams();
			params.topMargin = (int) 20;
			topBarLayout.setLayoutParams(params);
		}
	}

	/**
	 * From API 19 the layout extends under a translucent status bar. Below that, the status bar is
	 * left unchanged.
	 */
	private void setStatusBarTransparent() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;

		View decorView = getWindow().getDecorView();
		int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		decorView.setSystemUiVisibility(option);
		decorView.setOnSystemUiVisibilityChangeListener(null);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * Gives the number of sent units for one list row. Files of type APK, AUDIO, DOCUMENT, IMAGE
	 * and VIDEO use the value TransferFacade.cancelTask returns. OTHER adds the "Wifi" and
	 * "Ringtone" tallies. Call log, contacts and SMS return the row's own total, so updateItem
	 * always marks them as succeeded. Null, UNKNOWN and any unlisted category give 0.
	 */
	private long getSendSuccessByCategory(FileItem bean) {
		long sendSuccess = 0;
		FileCategory category = bean.type;
		if (category == null || category == FileCategory.UNKNOWN) {
			sendSuccess = 0;
		} else {
			if (FileCategory.APK == category) {
				sendSuccess = TransferFacade.getInstance().cancelTask(
						FileCategory.APK);
			} else if (FileCategory.AUDIO == category) {
				sendSuccess = TransferFacade.getInstance().cancelTask(
						FileCategory.AUDIO);
			} else if (FileCategory.CALLLOG == category) {
				sendSuccess = bean.time;
			} else if (FileCategory.CONTACT == category) {
				sendSuccess = bean.time;
			} else if (FileCategory.SMS == category) {
				sendSuccess = bean.time;
			} else if (FileCategory.OTHER == category) {
				sendSuccess = SendTally.getInstance().getCount("Wifi")
						+ SendTally.getInstance().getCount("Ringtone");
			} else if (FileCategory.DOCUMENT == category) {
				sendSuccess = TransferFacade.getInstance().cancelTask(
						FileCategory.DOCUMENT);
			} else if (FileCategory.IMAGE == category) {
				sendSuccess = TransferFacade.getInstance().cancelTask(
						FileCategory.IMAGE);
			} else if (FileCategory.VIDEO == category) {
				sendSuccess = TransferFacade.getInstance().cancelTask(
						FileCategory.VIDEO);
			}
		}
		return sendSuccess;
	}

	/**
	 * Keeps only rows with a known category and a positive total, then adds a blank FileItem as
	 * the last row. For example, [IMAGE time 5, UNKNOWN, AUDIO time 0] becomes [IMAGE, blank
	 * footer].
	 */
	private boolean preperData() {
		sendFileList = SendDataCenter.getInstance().buildSendItems();
		int count = sendFileList.size();
		ArrayList<FileItem> sendfileList_second = new ArrayList<FileItem>();
		for (int i = 0; i < count; i++) {
			FileItem bean = sendFileList.get(i);
			Log.e(TAG, "fileBean Category = " + bean.type);
			if (bean.type != null && bean.type != FileCategory.UNKNOWN
					&& bean.time > 0) {
				sendfileList_second.add(bean);
			}
		}
		sendFileList = sendfileList_second;
		FileItem footer = new FileItem();
		sendFileList.add(footer);

		dataAdapter = new TransferItemAdapter(SendingDataActivity.this,
				sendFileList, R.layout.trans_data_list_send_item, -1);
		return true;
	}

	/**
	 * Filtered row list shared by the adapter and updateItem, which reads rows by bean.index.
	 */
	ArrayList<FileItem> sendFileList = null;

	@Override
	public void onClick(View v) {
		if (Config.debugMode) {
			Log.e(TAG, "click button_stopSend ");
		}
		showAskStopDialog();
	}

	/**
	 * The mismatch toast appears only when auto-resend is on and the apps did not come from the
	 * store.
	 */
	final void noVersionMatchFlash() {
		if (TransferApplication.getInstance().autoResend) {
			if (!TransferApplication.getInstance().appsFromStore) {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.transfer_status_text_version_mismatch),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private void initWifiApExitListener() {
		mWifiAP.setUserConnectListener(new SendingClientListener(this));
	}

	/**
	 * Attaches the progress listener through which the transfer's callbacks reach this activity.
	 */
	private void onDataSendStart() {
		TransferFacade.getInstance().resumeTransfer(this,
				new SendingProgressListener(this));
	}

	/**
	 * Whatever isUserStop holds, this ends through MyFinished, which marks the finish screen as
	 * user-stopped.
	 */
	protected void clientExit(Message msg) {
		if (isUserStop) {

		}
		MyFinished();
	}

	/**
	 * isDestroyed exists only from API 17. Earlier devices report false, leaving isFinishing as
	 * the only guard.
	 */
	private boolean IsMyDestroyed() {
		if (Build.VERSION.SDK_INT >= 17) {
			return isDestroyed();
		} else {
			return false;
		}

	}

	private void MyFinished() {
		startSendFinishedActivity("[MyFinished][ClientExit]", true);
	}

	private void closeDB() {
		if (ResendDatabase.getInstance(this).isOpen()) {
			ResendDatabase.getInstance(this).close();
		}
	}

	/**
	 * Single exit point. After the first call runs finish(), isFinishing is true, so a later
	 * caller such as onServerStop after sendEnd only logs and returns. The background flag is
	 * cleared before the guard, so it is reset even then. The "userStop" extra is added only when
	 * true.
	 */
	final void startSendFinishedActivity(String fromID, boolean isUserStop) {
		BackgroundTransferService.inBackground = false;
		if (!isFinishing() && !IsMyDestroyed()) {
			closeDB();
			Intent intent = new Intent();
			intent.setClass(SendingDataActivity.this, SendFinishActivity.class);
			intent.putExtra("from", fromID);
			if (isUserStop) {
				intent.putExtra("userStop", true);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.trans_push_down_in,
					R.anim.trans_push_down_out);
			Log.e("SendDataActivity",
					"SendData onSendFinish and start to sendfinishedActivity finish() with fromID "
							+ fromID);
			finish();
		} else {
			Log.e("SendDataActivity",
					"SendData onSendFinish and start to sendfinishedActivity finish() with fromID "
							+ fromID + " but return");
			return;
		}
	}

	/**
	 * Refreshes the list so the last row state is drawn, then leaves with userStop false.
	 */
	protected void sendEnd(Message msg) {
		if (Config.debugMode) {
			Log.e(TAG, "send finish go to SendFinishActivity");
		}
		dataAdapter.notifyDataSetChanged();
		listView.invalidate();

		startSendFinishedActivity("sendEnd", false);
	}

	/**
	 * msg.arg1 is the overall percent. msg.obj is an ArrayMap whose "REMAIN", "CURRENTSIZE" and
	 * "TOTALSIZE" entries must be Long values, because a missing one fails when unboxed.
	 */
	protected void updateProgress(Message msg) {
		button.setText(R.string.trans_stop);
		int currentProgress = msg.arg1;
		@SuppressWarnings("unchecked")
		ArrayMap<String, Object> messget = (ArrayMap<String, Object>) msg.obj;
		String fileName = (String) messget.get("FILE_NAME");

		if (Config.debugMode) {
			Log.e(TAG, "send file = " + fileName);
		}
		long timeRemain = (Long) messget.get("REMAIN");
		int minute = 0;
		int second = 0;
		// Remaining milliseconds truncated to whole seconds, e.g. 125400 ms becomes 125.
		int total = (int) (timeRemain / 1000.0);
		long currentsize = (Long) messget.get("CURRENTSIZE");
		long totalsize = (Long) messget.get("TOTALSIZE");

		String timeText = "";
		// 250 s gives 4 minutes, so only minutes are shown. 125 s gives minute 2 and second 5 in
		// the minutes-and-seconds format. 45 s uses the seconds-only format.
		if (total >= 60) {
			minute = total / 60;
			second = total % 60;
			if (minute > 3) {
				timeText = String.format(getString(R.string.remaining_time),
						minute);
			} else {
				timeText = String.format(
						getString(R.string.remaining_minutes_second), minute,
						second);
			}
		} else {
			second = total % 60;
			timeText = String.format(
					getString(R.string.remaining_minutes_second_small), second);
		}

		// At 100% the remaining time is forced to zero, whatever the estimate says.
		if (currentProgress == 100) {
			timeText = String.format(
					getString(R.string.remaining_minutes_second_small), 0);
		}
		// The panel colour below uses integer arithmetic: at 50%, red is 214 - 995000/10000 = 115,
		// green 134 + 11 = 145 and blue 48 + 20 = 68. At 100% it reaches rgb(15, 157, 88).
		progressText.setText(timeText);
		// the background shifts from orange towards green as the progress grows
		progressview.setBackgroundColor(Color.rgb(rColor - 199 * currentProgress
				* 100 / 10000,
				gColor + 23 * currentProgress * 100 / 10000, bColor + 40
						* currentProgress * 100 / 10000));
		// The percent sign is always the last character, so for "42%" (length 3) indices 0..2 get
		// 130 sp and 2..3 get 24 sp in the lighter colour.
		String presentString = currentProgress + "%";
		int lenth = presentString.length();
		SpannableString spanString = new SpannableString(presentString);
		spanString.setSpan(new AbsoluteSizeSpan(sp2px(this, 130)), 0,
				lenth - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(sp2px(this, 24)), lenth - 1,
				lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(
				new ForegroundColorSpan(Color.rgb(207, 235, 222)), lenth - 1,
				lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presentText.setText(spanString);
		fileNameText.setText(fileName);

		// The alternate panel gets the same time text and plain percent, and the content
		// background moves in the opposite direction from the same starting colour.
		if(TransferApplication.initialized){
			progressTextHW.setText(timeText);
			preseentViewHW.setText(presentString);
			mainContent.setBackgroundColor(Color.rgb(rColor + 199 * currentProgress
					* 100 / 10000, gColor - 23 * currentProgress * 100 / 10000, bColor - 40
					* currentProgress * 100 / 10000));
		}

	}

	/**
	 * Tracks the row being sent. fristPosition holds its index and newView its row view. The first
	 * call takes row 0. When the index changes, the previous row is closed: its sent count is
	 * recomputed, and count becomes 2 with a success label when sent equals total, or 3 with a red
	 * failure label otherwise. The list then moves to the new row. A repeated index only refreshes
	 * the "sent/total" text.
	 */
	protected void updateItem(Message msg) {
		FileItem bean = (FileItem) msg.obj;
		if (fristPosition == -1) {
			fristPosition = bean.index;
			newView = (View) listView.getChildAt(0);
			if (newView != null) {
				final TextView totalView = (TextView) newView.findViewById(R.id.item_text_total);
				totalView.setText(bean.size + "/" + bean.time);
				fristPosition = bean.index;
				TextView t = (TextView) newView.findViewById(R.id.item_text_pre);
				t.setVisibility(View.INVISIBLE);
				ProgressView p = (ProgressView) newView.findViewById(R.id.prepare_view);
				p.setVisibility(View.VISIBLE);

			}
		} else if (fristPosition != bean.index) {
			if (newView != null) {
				FileItem bean1 = sendFileList.get(fristPosition);
				TextView textViewStatus = (TextView) newView
						.findViewById(R.id.item_text_pre);
				ProgressView p = (ProgressView) newView.findViewById(R.id.prepare_view);
				textViewStatus.setVisibility(View.VISIBLE);
				p.setVisibility(View.INVISIBLE);
				bean1.size = getSendSuccessByCategory(bean1);
				final TextView totalView = (TextView) newView.findViewById(R.id.item_text_total);
				totalView.setText(bean1.size + "/" + bean1.time);
				if (bean1.size == bean1.time) {
					bean1.count = 2;
					textViewStatus.setText(R.string.transfer_succeeded);
				} else {
					bean1.count = 3;
					textViewStatus.setTextColor(Color.RED);
					textViewStatus.setText(R.string.transfer_failed);
				}
			}
			fristPosition = bean.index;
			// If some rows are off screen, the new index is scrolled to the top over 500 ms and
			// child 1 becomes the tracked row. Otherwise the row is found by its offset from the
			// first visible position.
			if (dataAdapter.getCount() > (listView.getLastVisiblePosition() + 1)) {
				newView = (View) listView.getChildAt(1);
				listView.smoothScrollToPositionFromTop(bean.index, 0, 500);
			} else {
				newView = (View) listView.getChildAt(bean.index
						- listView.getFirstVisiblePosition());
			}
			if (newView != null) {
				TextView t = (TextView) newView.findViewById(R.id.item_text_pre);
				t.setVisibility(View.INVISIBLE);
				ProgressView p = (ProgressView) newView.findViewById(R.id.prepare_view);
				p.setVisibility(View.VISIBLE);
			}
			fristPosition = bean.index;
		} else {
			if (newView != null) {
				final TextView totalView = (TextView) newView
						.findViewById(R.id.item_text_total);
				totalView.setText(bean.size + "/" + bean.time);
				TextView t = (TextView) newView.findViewById(R.id.item_text_pre);
				t.setVisibility(View.INVISIBLE);
				ProgressView p = (ProgressView) newView
						.findViewById(R.id.prepare_view);
				p.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * -1 means no item has been reported yet; updateItem sets it from the first FileItem it
	 * receives.
	 */
	private int fristPosition = -1;

	public void onClientStop() {
	}

	View newView;

	/**
	 * Marks SendDataCenter as running. The finish screen opens from here only when the user did
	 * not ask to stop, and it is still flagged as user-stopped.
	 */
	@Override
	public void onServerStop() {
		SendDataCenter.getInstance().setRunning(true);
		if (!isUserStop) {
			startSendFinishedActivity("!isUserStop onServerStop", true);
		}
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {}

	/**
	 * Releases the lock taken in onResume and nulls it, which relies on the lifecycle always
	 * calling onResume before onPause. The crashed flag stays true while the activity is not in
	 * front.
	 */
	@Override
	protected void onPause() {
		isBack = true;
		if (Config.debugMode) {
			Log.d(TAG, "onPause");
		}
		TransferApplication.getInstance().crashed = true;
		wl.release();
		wl = null;
		BackgroundTransferService.inBackground = true;
		super.onPause();
	}

	/**
	 * A dim screen wake lock that also turns the screen on when acquired keeps the display awake
	 * only while this activity is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Config.debugMode) {
			Log.d(TAG, "onResume");
		}
		isBack = false;
		BackgroundTransferService.inBackground = false;
		PowerManager pm = (PowerManager) this.getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
		wl.acquire();
		TransferApplication.getInstance().crashed = false;
	}

	// X,Y 轴中心决定动画翻转效果
	public void setAnimation(int rotate) {
		// rotate 1 and 2 choose the two flip directions, and any other value does nothing. Sizes
		// come from the current layout, so a layout not yet measured pivots at 0,0. fillAfter
		// keeps the final frame.
		int width = progressLayout.getWidth();
		int height = progressLayout.getHeight();

		FlipAnimation rotation = null;
		if (rotate == 1) {
			rotation = new FlipAnimation(width / 2f, height / 2f, false);
		} else if (rotate == 2) {
			rotation = new FlipAnimation(width / 2f, height / 2f, true);
		}
		if (null != rotation) {
			rotation.setInterpolatedTimeListener(this);
			rotation.setFillAfter(true);
			progressLayout.startAnimation(rotation);
		}
	}

	protected void spaceNotEnough(Message msg) {
		showSpaceNotEnouchDialog();
	}

	/**
	 * onServerStop finishes on its own only while this is false.
	 */
	boolean isUserStop = false;
	boolean isScrollingEnd = true;

	/**
	 * Shared by the stop button and the back key. The dialog ignores outside touches and is not
	 * shown while the activity is finishing, so it never attaches to a closing window.
	 */
	private void showAskStopDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SendingDataActivity.this, 5);
		builder.setTitle(getString(R.string.trans_stop));
		builder.setMessage(getString(R.string.trans_cancel_sending_ask_nic));
		builder.setPositiveButton(R.string.dialog_btn_okay,
				new SendingStopListener(this));
		builder.setNegativeButton(R.string.dialog_btn_cancel,
				new SendingCancelClickListener(this));
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new SendingNoopCancelListener(this));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * The size comes from the "mTotalSelSize" extra in bytes, defaulting to 0. Below 1 GiB it is
	 * shown in M, otherwise in G, with one decimal: 1572864 gives "1.5M" and 3221225472 gives
	 * "3.0G". The title needs the userInfo extra, since it reads its nickName.
	 */
	private void showSpaceNotEnouchDialog() {
		if (Config.debugMode) {
			Log.e(TAG, "space not enough Dialog");
		}
		long space = getIntent().getLongExtra("mTotalSelSize", 0);
		String spaceStr;
		if (space < 1024 * 1024 * 1024) {
			spaceStr = new DecimalFormat("0.0").format((float) space / 1024
					/ 1024)
					+ "M";
		} else {
			spaceStr = new DecimalFormat("0.0").format((float) space / 1024
					/ 1024 / 1024)
					+ "G";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SendingDataActivity.this, 5);
		builder.setTitle(String.format(
				getString(R.string.trans_space_not_enouch_title),
				userInfo.nickName, spaceStr));
		builder.setMessage(getString(R.string.trans_space_not_enouch_body));
		builder.setPositiveButton(2131230900,
				new SendingSpaceDialogListener(this));
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new SendingCancelListener(this));

		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Back never leaves directly; it asks for confirmation like the stop button.
	 */
	@Override
	public void onBackPressed() {
		showAskStopDialog();
	}

	/**
	 * A null context falls back to the application. scaledDensity includes the user's font scale,
	 * and adding 0.5 rounds, so at 2.0 a value of 130 sp gives 260 px and at 1.5 a value of 24 sp
	 * gives 36 px.
	 */
	public int sp2px(Context context, float spValue) {
		if (null == context) {
			context = TransferApplication.getInstance();
		}
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
