/*
 * Shows the progress of an incoming transfer and forwards the transfer library's events to the
 * shared transfer objects. onCreate registers the activity as connect-state and file-receive
 * listener on the transfer API and submits a callback to TransferFacade. File events go on to
 * ReceiveDataCenter and TransferFacade, and disconnect events are posted to mHandler as end
 * messages. updateProgress and updateItem turn Message payloads into the percent text, background
 * color, time estimate and per-row status, and the end paths open ReceiveFinishActivity or
 * RecoringDataActivity and finish this one. When TransferApplication.initialized is set it also
 * loads ad cards into a ViewPager, retrying on a 10-second timer.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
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
import com.dalbemex.nio.dao.NioFileInfo;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TransferView;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.callback.ConnectStateListener;
import com.qihoo360.transfer.callback.FileReceiveListener;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.ui.activity.adapter.TransferItemAdapter;
import com.qihoo360.transfer.ui.view.FlipAnimation;
import com.qihoo360.transfer.ui.view.InterpolatedTimeListener;
import com.qihoo360.transfer.util.FileCategory;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ReceivingDataActivity extends Activity implements
		OnClickListener, ConnectStateListener, ServerStopListener,
		FileReceiveListener,InterpolatedTimeListener {
	private static final String TAG = "ReceivingDataAcitivity";
	/**
	 * What-codes for mHandler; in this class only MSG_SEND_END, MSG_USER_END and MSG_CONNECT_END
	 * are posted, each by a disconnect callback.
	 */
	private static final int MSG_RECEIVE_PROGRESS = 1;
	private static final int MSG_RECEIVE_FILE = 2;
	private static final int MSG_RECEIVE_END = 3;
	private static final int MSG_SEND_END = 4;
	private static final int MSG_USER_END = 5;
	private static final int MSG_CONNECT_END = 6;
	private boolean progressFlag = false;

	/**
	 * Background color at 0%; updateProgress moves each channel away from these bases in
	 * proportion to the percentage.
	 */
	private final int rColor = 0x0F;
	private final int gColor = 0x9d;
	private final int bColor = 0x58;
	private TextView titleText;
	private TextView presentText;
	private TextView progressText;
	ListView listView;

	private TransferItemAdapter adapter;
	private RelativeLayout noteLayout;
	private Button button;
	private Animation animation1;
	private Animation animation2;
	private LinearLayout progressLayout;

	/**
	 * Set by onClientStop; it suppresses the toast in receiveEndBySend and stops receiveEndByUser
	 * from opening the finish screen a second time.
	 */
	private boolean isServerStopSend = false;

	/**
	 * Set only by onBackPressed; receiveEndByUser does nothing unless it is true, and onClick
	 * leaves it unchanged.
	 */
	private boolean isExitByUser = false;
	private TextView fileNameText;
	/**
	 * Created and acquired in onResume, released and set to null in onPause, so it is non-null
	 * only while the activity is resumed.
	 */
	PowerManager.WakeLock wl = null;
	/**
	 * Replaced in preperData by the data center's list plus one trailing empty FileItem; dataCount
	 * is the size before that item was added.
	 */
	ArrayList<FileItem> receiveDataList = new ArrayList<FileItem>();
	int dataCount = 0;

	/**
	 * Submitted to TransferFacade in onCreate and withdrawn by submitting null in receiveEnd.
	 */
	private TransferView mDataReceiveCallBack = new ReceivingDataCallback(this);
	/**
	 * Index of the row currently shown with a progress bar, or -1 before the first updateItem
	 * call.
	 */
	private int fristPosition = -1;
	/**
	 * These views are looked up and written only when TransferApplication.initialized is true.
	 */
	private TextView preseentViewHW;
	private TextView progressTextHW;

	private View googledev;

	private FrameLayout mainContent;
	private TextView advNote;
	AdvType advType;
	@Override
	public void onConnectWait(NioUserInfo userInfo) {
	}

	@Override
	public void onConnectSuccess(NioUserInfo userInfo) {
	}

	@Override
	public void onConnectFailed() {
	}

	/**
	 * Posts to mHandler instead of changing views from inside the listener callback; the other two
	 * disconnect callbacks follow the same pattern.
	 */
	@Override
	public void onDisconnectedByServer() {
		if (Config.debugMode) {
			Log.e("ReceivingDataAcitivity", "onDisconnected By Server");
		}
		mHandler.sendEmptyMessage(MSG_SEND_END);
	}

	@Override
	public void onDisconnectedByUser() {
		if (Config.debugMode) {
			Log.e("ReceivingDataAcitivity", "onDisconnectedByUser By Server");
		}
		mHandler.sendEmptyMessage(MSG_USER_END);
	}

	@Override
	public void onDisconnectedByException() {
		if (Config.debugMode) {
			Log.e("ReceivingDataAcitivity", "onDisconnectedByException By Server" );
		}
		mHandler.sendEmptyMessage(MSG_CONNECT_END);
	}

	@Override
	public void onVersionError() {
	}

	@Override
	public void onServerStop() {
	}

	/**
	 * Not an interface override; it marks the stop as coming from the other side before it opens
	 * the finish screen with userStop set.
	 */
	public void onClientStop() {
		isServerStopSend = true;
		startSendFinishedActivity("onClientStop",true);
	}
	/**
	 * Gives the final received amount for a row. Each file category asks TransferFacade.pauseTask
	 * for that category. Call log, contacts and SMS return the item's own time value, so
	 * updateItem always finds size equal to time for them and marks them successful; for example
	 * an SMS row with time 120 gets size 120. A null or UNKNOWN type returns 0.
	 */
	final long getReceiveSuccessByCategory(final FileItem FileItem) {

		long currentSizes = 0;

		FileCategory type = FileItem.type;
		if (type == null || type == FileCategory.UNKNOWN)
			return 0;
		if (FileCategory.APK == type) {

			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.APK);
			return currentSizes;
		} else if (FileCategory.AUDIO == type) {

			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.AUDIO);
			return currentSizes;
		} else if (FileCategory.CALLLOG == type) {
			currentSizes = FileItem.time;
			return currentSizes;
		} else if (FileCategory.CONTACT == type) {
			currentSizes = FileItem.time;
			return currentSizes;
		} else if (FileCategory.SMS == type) {
			currentSizes = FileItem.time;
			return currentSizes;
		} else if (FileCategory.OTHER == type) {
			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.OTHER);
			return currentSizes;
		} else if (FileCategory.DOCUMENT == type) {

			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.DOCUMENT);
			return currentSizes;
		} else if (FileCategory.IMAGE == type) {
			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.IMAGE);
			return currentSizes;
		} else if (FileCategory.VIDEO == type) {
			currentSizes = TransferFacade.getInstance().pauseTask(
					FileCategory.VIDEO);
			return currentSizes;
		} else
			return currentSizes;
	}

	/**
	 * Hands the announced file to ReceiveDataCenter before any bytes arrive.
	 */
	@Override
	public void onFileReceiveBegin(NioFileInfo fileInfo) {
		ReceiveDataCenter.getInstance().onFileReady(this, fileInfo);
	}

	/**
	 * Passes the finished file and its index on to TransferFacade.sendFile.
	 */
	@Override
	public void onFileReceived(final NioFileInfo fileInfo, long fileIndex) {
		TransferFacade.getInstance().sendFile(this, fileInfo, fileIndex);
	}

	/**
	 * Forwards byte counts, remaining time and file name so TransferFacade can pass progress on to
	 * the submitted callback.
	 */
	@Override
	public void onFileReceiving(long totalSize, long fileSize, long remainTime,
			final String fileName) {
		TransferFacade.getInstance().sendFileData(totalSize, fileSize,
				remainTime, fileName);
	}

	/**
	 * Scheduled by AdvRequest to run every 10 seconds after a 10-second delay; pagerAdapter
	 * supplies the ad pages shown by showView.
	 */
	TimerTask task = new AdvRequestTask(this);
	private PagerAdapter pagerAdapter = new AdvPagerAdapter2(this);
	private ViewPager viewPager = null;

	public final static int WAKE_SCREEN_COUNT = 10; // 设置唤醒屏幕计数的最大次数
	static long oldTime = 0;
	static boolean isBack = false; // 根据back的标识决定是否是前台
	static int countLock = 0; // 计算唤醒屏幕计数的次数

	/**
	 * Handles the end messages and the delayed ShowTempDataRunnable; onDestroy removes all of its
	 * pending callbacks and messages.
	 */
	Handler mHandler = new ReceivingMessageHandler(this);

	public ReceivingDataActivity() {
	}

	/**
	 * Opens RecoringDataActivity and closes this one. Because finish() follows startActivity, a
	 * second caller sees isFinishing() and only logs, so the next screen opens at most once.
	 */
	final void startRecoveryActivity(final String comeFrom) {

		if (isFinishing() || IsMyDestroyed()) {
			Log.e("ReceivingDataActivity",
					"ReceivingDataActivity "
							+ " start to RecoringDataActivity with fromID "
							+ comeFrom + " but return");
		} else {

			Intent intent = new Intent();
			intent.setClass(this, RecoringDataActivity.class);
			intent.putExtra("from", comeFrom);
			startActivity(intent);
			// The transition override has to come right after startActivity to apply to that
			// launch.
			overridePendingTransition(R.anim.orgin, R.anim.out);
			Log.e("ReceivingDataActivity",
					"ReceivingDataActivity"
							+ " start to RecoringDataActivity with fromID "
							+ comeFrom);
			finish();
		}

	}

	/**
	 * Same guard as startRecoveryActivity, but it opens ReceiveFinishActivity; isStop adds a
	 * userStop=true extra, and every caller here passes true.
	 */
	final void startSendFinishedActivity(final String comeFrom,boolean isStop) {

		if (isFinishing() || IsMyDestroyed()) {
			Log.e("ReceivingDataActivity",
					"ReceivingDataActivity"
							+ " ReceiveFinishActivity and start to ReceiveFinishActivity finish() with fromID "
							+ comeFrom + " but return");
		} else {

			Intent intent = new Intent();
			intent.setClass(this, ReceiveFinishActivity.class);
			intent.putExtra("from", comeFrom);
			if(isStop)
				intent.putExtra("userStop",true);
			startActivity(intent);
		
			overridePendingTransition(R.anim.orgin, R.anim.out);
			Log.e("ReceivingDataActivity",
			"ReceivingDataActivity"
							+ " with fromID "
							+ comeFrom);
		finish();
		}

	}

	/**
	 * isDestroyed() exists only from API 17, so on older systems this reports false and
	 * isFinishing() is the only guard left.
	 */
	private boolean IsMyDestroyed() {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			result = isDestroyed();
		return result;
	}

	Runnable mRunnable = new WakeLockTask(this);

	/**
	 * Calls the hidden WifiManager method by reflection; a missing method, a failed call or a null
	 * or non-Boolean result is caught and yields false.
	 */
	private static boolean isWifiApEnabled(WifiManager wifiManager) {
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true); // 获取原有权限
			return (Boolean) method.invoke(wifiManager);
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * When the hotspot is on, it reads the current hotspot configuration and passes it back to
	 * setWifiApEnabled with false, all by reflection; the listed reflection exceptions are printed
	 * and swallowed.
	 */
	private static void closeWifiAp(WifiManager wifiManager) {
		if (isWifiApEnabled(wifiManager)) {
			try {
				Method method = wifiManager.getClass().getMethod(
						"getWifiApConfiguration");
				method.setAccessible(true);

				WifiConfiguration config = (WifiConfiguration) method
						.invoke(wifiManager);
				Method method2 = wifiManager.getClass()
						.getMethod("setWifiApEnabled", WifiConfiguration.class,
								boolean.class);
				method2.invoke(wifiManager, config, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Called from onDestroy; it calls start on the stored API instance, then stop on the instance
	 * the factory returns for this activity.
	 */
	private void destoryWifi() {

       wifiApInstance.start();
      TransferFactory.getInstance().getTransferApi(this).stop();
	}

	/**
	 * From API 19 the content is laid out under a translucent status bar.
	 */
	private void setStatusBarTransparent(){

		if(Build.VERSION.SDK_INT >= 19){
			View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			decorView
					.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
	}

	/**
	 * Covers API 18 and below, where the status bar is not translucent, with a 20-pixel top
	 * margin; together with setStatusBarTransparent exactly one branch applies.
	 */
	private void setTopLayoutMargins(){
		if(Build.VERSION.SDK_INT <= 18) {
			LinearLayout  Linear= (LinearLayout) findViewById(R.id.top_layout);
			LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) Linear.getLayoutParams();
			layoutParms.topMargin = 20;
			Linear.setLayoutParams(layoutParms);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before either helper runs, because setTopLayoutMargins looks up
		// top_layout.
		setContentView(R.layout.activty_receiving);
		setStatusBarTransparent();
		setTopLayoutMargins();


		ImageView backbBtn = (ImageView) findViewById(R.id.title_cloneit_icon);
		backbBtn.setVisibility(View.VISIBLE);
		backbBtn.setBackgroundResource(R.drawable.r_top_bt_selector);
		needHightSpeed = TransferApplication.getInstance().highSpeedEnabled;

		progressview =( LinearLayout) findViewById(R.id.progress_view);

		progressview.setBackgroundColor(Color.rgb(rColor, gColor, bColor));
		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(R.string.receiveing);

		presentText = (TextView) findViewById(R.id.present_rate);
		ForegroundColorSpan rgb = new ForegroundColorSpan(Color.rgb(
				247, 231, 214));
		// In "0%" the digit (index 0) is drawn at 130sp and the percent sign (index 1) at 24sp in
		// a light color, the same layout updateProgress uses.
		SpannableString ss = new SpannableString("0%");
		ss.setSpan(new AbsoluteSizeSpan(sp2px(this, 130)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
		ss.setSpan(new AbsoluteSizeSpan(sp2px(this, 24)),
				1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(rgb, 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presentText.setText(ss);
		progressText = (TextView) findViewById(R.id.receive_time);
		progressText.setVisibility(View.INVISIBLE);
		fileNameText = (TextView) findViewById(R.id.receive_file_text);
		listView = (ListView) findViewById(R.id.transferlistview_receive);

		button = (Button) findViewById(R.id.btn_widget);
		button.setText(R.string.stop_reviceive);
		button.setOnClickListener(this);

		noteLayout = (RelativeLayout) findViewById(R.id.note_text_layout);
		googledev = findViewById(R.id.googledev);

		// 数据准备
		if (preperData()) {
			listView.setAdapter(adapter);
		}
		listView.setOnTouchListener(new TouchBlockListener(this));
		listView.setOnScrollListener(new ReceivingDataScrollListener(this));

		// The callback is submitted before the listeners are attached; wifiApInstance is taken
		// with the application context.
		TransferFacade.getInstance().submitTask(mDataReceiveCallBack);
		wifiApInstance = TransferFactory.getInstance().getTransferApi(
				this.getApplicationContext());
		wifiApInstance.setConnectStateListener(this);
		wifiApInstance.setFileReceiveListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.present_progress_panl);
		// Made visible again after being hidden at setup, now that the panel is in place.
		progressText.setVisibility(View.VISIBLE);
		mainContent = (FrameLayout)findViewById(R.id.main_view);
		// The ad area, its tap and drag handlers and the second set of progress views exist only
		// in this branch; otherwise the ad container is hidden.
		if(TransferApplication.initialized){
			FrameLayout widgetMaindiv = (FrameLayout) findViewById(R.id.widget_maindiv);
			widgetMaindiv.setOnClickListener(new ProgressHideClickListener(this));
			TextView titleTextHW = (TextView) findViewById(R.id.title_name_h);
			titleTextHW.setText(R.string.receiveing);
			progressTextHW = (TextView)findViewById(R.id.receive_time_hw);
			preseentViewHW = (TextView) findViewById(R.id.present_rate_hw);
			preseentViewHW.setText("0%");
			progressview.setOnTouchListener(new ProgressDragTouchListener(this));

			advNote = (TextView) findViewById(R.id.adv_view_note);
			advNote.setText(R.string.adv_wait_to_loading);
			mViewPager = (ViewPager)findViewById(R.id.advviewpager);
			mViewPager.setVisibility(View.GONE);
			advType = AdvTypeConfig.ME;
			// A cached ad list from the earlier screen is shown after 2000 ms instead of starting
			// a network request.
			if(PreDownLoadActiviryHW.getAdvListTemp() != null&&PreDownLoadActiviryHW.getAdvListTemp().size() > 0 ){
				Runnable showTempDataRunnable = new ShowTempDataRunnable(this);
				mHandler.postDelayed(showTempDataRunnable,2000);
			}else{
				AdvRequest();
			}


		}else{
			googledev.setVisibility(View.GONE);
		}
	}
	/**
	 * Skips the request when NetworkUtils reports type 0. Otherwise it registers on EventBus so
	 * onEventMainThread receives the AdvEvent, counts the attempt and starts the 10-second
	 * repeating task.
	 */
	final void  AdvRequest() {
		// 网络类型为0时不请求广告
		int networkType =  NetworkUtils.getNetworkType();
		if(networkType != 0){
			EventBus.getDefault().register(ReceivingDataActivity.this);
			QikuAdv.getInstance().beginRequestAdvGroup(advType) ;
			count ++ ;
			Log.e(TAG,"start RequestAdvGroup + "+count);
			timer.schedule(task, 10*1000, 10*1000);
		}
	}

	/**
	 * Stamps each item's index with its list position, which updateItem relies on when it calls
	 * receiveDataList.get(fristPosition), and then appends an empty item. For example, 3 items get
	 * indices 0 to 2, dataCount becomes 3 and the adapter shows 4 rows.
	 */
	private boolean preperData() {
		boolean showList = false;
		receiveDataList = ReceiveDataCenter.getInstance().getItemList();
		if (receiveDataList != null) {
			final int dataSize = receiveDataList.size();
			for (int i = 0; i < dataSize; i++)
				receiveDataList.get(i).index = i;
			dataCount = receiveDataList.size();
			FileItem finalItem = new FileItem();
			receiveDataList.add(finalItem);
			adapter = new TransferItemAdapter(this, receiveDataList,
					R.layout.transferlistviewitem_receive,
					1);
			showList = true;
		}
		return showList;
	}



	/**
	 * Type 1 builds a FlipAnimation with false and type 2 with true, both pivoting on
	 * progressLayout's center; any other type starts nothing, and fill-after keeps the end state.
	 */
	public void setAnimation(int type) {
		Animation animation = null;
		final float centerX = progressLayout.getWidth() / 2.0f;
		final float centerY = progressLayout.getHeight() / 2.0f;
		if (type == 1) {
			animation = new FlipAnimation(centerX, centerY, false);
		} else if (type == 2) {
			animation = new FlipAnimation(centerX, centerY, true);
		}

		if (animation != null) {
			((FlipAnimation) animation).setInterpolatedTimeListener(this);
			animation.setFillAfter(true);
			progressLayout.startAnimation(animation);
		}
	}

	/**
	 * Multiplies by the display's scaledDensity and adds 0.5 before truncating, which rounds to
	 * the nearest pixel; for example 130sp at 1.5 gives 195.5 and then 195.
	 */
	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources()
				.getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * The map must hold non-null PROGRESS (Integer) and REMAIN, TOTALSIZE and CURRENTSIZE (Long),
	 * or unboxing throws. The remaining milliseconds are cut to whole seconds. For example, 250000
	 * ms gives 250 s, which is 4 minutes, so only minutes are shown. 200000 ms gives 3 min 20 s,
	 * and since 3 is not over 3 the minutes-and-seconds format is used. 45000 ms gives 45 seconds.
	 * At 100% the text is forced to 0 seconds.
	 */
	protected void updateProgress(final Message msg) {
		final ArrayMap map = (ArrayMap) msg.obj;
		final int fileProgress = (Integer) map.get("PROGRESS");
		final long remainTime = (Long) map.get("REMAIN");
		final String fileName = (String) map.get("FILENAME");
		final long totalSize = (Long) map.get("TOTALSIZE");
		final long currentSize = (Long) map.get("CURRENTSIZE");
		String timeinfo = "";
		int remianTimeds = (int) (remainTime / 1000.0);
		if (remianTimeds >= 60) {
			int remainMins = remianTimeds / 60;
			int remainSecs = remianTimeds % 60;
			if (remainMins > 3) {
				String format = getString(R.string.estimated_minutes);
				timeinfo = String.format(format, remainMins);
			} else {
				String format = getString(R.string.estimated_minutes_seconds);
				timeinfo = String.format(format, remainMins, remainSecs);
			}
		} else {
			String format = getString(R.string.estimated_seconds);
			timeinfo = String.format(format, remianTimeds % 60);
		}
		if (fileProgress == 100) {
			String format = getString(R.string.estimated_seconds);
			timeinfo = String.format(format, 0);
		}
		progressText.setText(timeinfo);

		// Each channel moves by range*progress*100/10000 in integer math, which is
		// range*progress/100. At 50% that gives r=15+99=114, g=157-11=146 and b=88-20=68; at 100%
		// the color is (214,134,48).
		final int rRange = 0xC7;
		final int gRange = 0x17;
		final int bRange = 0x28;
		progressview.setBackgroundColor(Color.rgb(rColor + rRange
				* fileProgress * 100 / 10000, gColor - gRange * fileProgress
				* 100 / 10000, bColor - bRange * fileProgress * 100 / 10000));

		// All characters before the last are the digits and get 130sp, and the final '%' gets 24sp
		// and the light color; for "57%" the length is 3, so the spans are 0..2 and 2..3.
		String percentageText = fileProgress + "%";
		int per_len = percentageText.length();
		SpannableString ss = new SpannableString(percentageText);
		ss.setSpan(new AbsoluteSizeSpan(sp2px(this, 130)), 0,
				per_len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(sp2px(this, 24)),
				per_len - 1, per_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.rgb(247, 231, 214)),
				per_len - 1, per_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presentText.setText(ss);


		fileNameText.setText(fileName);
		if(TransferApplication.initialized){
			progressTextHW.setText(timeinfo);
			preseentViewHW.setText(percentageText);
			mainContent.setBackgroundColor(Color.rgb(rColor + rRange
							* fileProgress * 100 / 10000, gColor - gRange * fileProgress
							* 100 / 10000, bColor - bRange * fileProgress * 100 / 10000));
		}
	}

	/**
	 * Handles three cases, keyed on the message's FileItem index. On the first call it remembers
	 * the index and uses the first visible child as the active row. When the index changes, it
	 * finalizes the previous row and then picks the new active row. When the index is the same, it
	 * only refreshes the size/time text. Every view access checks newView for null, because the
	 * row may be off-screen.
	 */
	protected void updateItem(Message msg) {

		FileItem FileItem = (FileItem) msg.obj;
		if (fristPosition == -1) {

			fristPosition = FileItem.index;
			newView = listView.getChildAt(0);
			if (newView != null) {

				TextView speedItem = (TextView) newView
						.findViewById(R.id.completesize);
				speedItem.setText(FileItem.size + "/" + FileItem.time);
				fristPosition = FileItem.index;
				TextView itemText = (TextView) newView
						.findViewById(R.id.item_send_result);
				itemText.setVisibility(View.INVISIBLE);
				ProgressView itemProgress = (ProgressView) newView
						.findViewById(R.id.item_send_progress);
				itemProgress.setVisibility(View.VISIBLE);
			}
		} else if (fristPosition != FileItem.index) {

			if (newView != null) {
				// Valid because preperData set each item's index to its list position.
				FileItem item = receiveDataList.get(fristPosition);
				TextView resultView = (TextView) newView
						.findViewById(R.id.item_send_result);
				ProgressView progressView = (ProgressView) newView
						.findViewById(R.id.item_send_progress);

				resultView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.INVISIBLE);

				TextView speedItem = (TextView) newView
						.findViewById(R.id.completesize);
				// The stored size is replaced with the category result; count 2 marks success and
				// count 3 marks failure, and the failure text is drawn in red.
				item.size = getReceiveSuccessByCategory(item);

				speedItem.setText(item.size + "/" + item.time);

				if (item.size == item.time) {
					item.count = 2;
					resultView.setText(R.string.send_result_success);
				} else {
					item.count = 3;
					resultView.setTextColor(Color.RED);
					resultView.setText(R.string.send_result_fail);
				}

			}

			// If rows exist past the last visible one, the new index is scrolled to the top over
			// 500 ms and child 1 is taken. Otherwise the row is found by offset, for example index
			// 4 with first visible 2 gives child 2.
			if (adapter.getCount() > listView.getLastVisiblePosition() + 1) {
				newView = listView.getChildAt(1);
				listView.smoothScrollToPositionFromTop(FileItem.index, 0, 500);
			} else {

				newView = listView.getChildAt(FileItem.index
						- listView.getFirstVisiblePosition());
			}

			if (newView != null) {
				TextView itemText = (TextView) newView
						.findViewById(R.id.item_send_result);
				itemText.setVisibility(View.INVISIBLE);
				ProgressView itemProgress = (ProgressView) newView
						.findViewById(R.id.item_send_progress);
				itemProgress.setVisibility(View.VISIBLE);
			}
			fristPosition = FileItem.index;
		} else {

			if (newView != null) {
				TextView speedItem = (TextView) newView
						.findViewById(R.id.completesize);

				speedItem.setText(FileItem.size + "/" + FileItem.time);
				TextView itemText = (TextView) newView
						.findViewById(R.id.item_send_result);
				itemText.setVisibility(View.INVISIBLE);
				ProgressView itemProgress = (ProgressView) newView
						.findViewById(R.id.item_send_progress);
				itemProgress.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Withdraws the facade callback and this activity's connect listener, refreshes the list and
	 * scrolls back to the top unless the last active row was 0. The recovery check is posted so it
	 * runs after the current message finishes.
	 */
	protected void receiveEnd(Message msg) {
		TransferFacade.getInstance().submitTask(null);

		wifiApInstance.setConnectStateListener(null);
		adapter.notifyDataSetChanged();
		listView.invalidate();

		if (fristPosition != 0) {
			listView.smoothScrollToPositionFromTop(0, 0, 500);
		}
		mHandler.post(
				 new RecoveryCheckTask(this));

	}

	/**
	 * Shows the toast only if onClientStop has not already handled the stop; if it already
	 * finished the activity, the guard in startSendFinishedActivity just logs.
	 */
	protected void receiveEndBySend(Message msg) {
		if (!isServerStopSend) {
			Toast.makeText(this, this.getString(R.string.send_client_stop),
					Toast.LENGTH_SHORT).show();

		}
		startSendFinishedActivity("receiveEndBySend",true);
	}

	/**
	 * Always shows the toast before opening the finish screen.
	 */
	protected void recevieEndByConnectException(Message msg) {
		Toast.makeText(this, this.getString(R.string.send_client_stop),
				Toast.LENGTH_SHORT).show();

		startSendFinishedActivity("recevieEndByConnectException",true);
	}

	/**
	 * Acts only after a back press and only when the other side has not already stopped the
	 * transfer.
	 */
	protected void receiveEndByUser(Message msg) {
		if (isExitByUser == true) {
           if(!isServerStopSend){
			startSendFinishedActivity("receiveEndByUser",true);
           }

		}
	}

	/**
	 * Does not finish directly; it flags a user exit and leaves the decision to the confirmation
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "ReceiveData onBackPressed finish()");
		isExitByUser = true;
		showAskStopReceiveDialog();
	}

	/**
	 * Only the positive listener acts on the stop; the negative listener is a no-op, outside taps
	 * cannot dismiss the dialog, and a cancel goes to DialogCancelListener3.
	 */
	private void showAskStopReceiveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				5);
		builder.setTitle(getString(R.string.stop_reviceive));
		builder.setMessage(getString(R.string.stop_reviceive_msg));
		builder.setPositiveButton(R.string.sure, new ReceivingStopConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new ReceivingDialogNoopListener(this));
		AlertDialog progressDialog = builder.create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogCancelListener3(this));
		progressDialog.show();

	}

	/**
	 * The stop button is the only view given this listener, so a click opens the same confirmation
	 * as back.
	 */
	@Override
	public void onClick(View v) {
		if (Config.debugMode) {
			Log.e(TAG, "Click button");
		}

		showAskStopReceiveDialog();
	}

	/**
	 * Cancels the ad timer and EventBus subscription, then clears every queued message and
	 * runnable so none touches views after teardown. It swaps in an empty layout and shuts the
	 * transfer down before the superclass call.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		EventBus.getDefault().unregister(this);
		if (Config.debugMode) {
			Log.e(TAG, "onDestroy");
		}
		if (progressLayout != null) {
			progressLayout.clearAnimation();
		}

		mHandler.removeCallbacksAndMessages(null);
		this.setContentView(R.layout.trans_null);

		destoryWifi();
		super.onDestroy();
	}

	/**
	 * Releases the wake lock taken in onResume and sets the application's crashed flag, which
	 * onResume clears again.
	 */
	@Override
	protected void onPause() {
		isBack = true;
		wl.release();
		wl = null;
		com.qihoo360.cloneit.TransferApplication.getInstance().crashed = true;
		super.onPause();
	}

	/**
	 * A new dim screen wake lock is taken on each resume; ACQUIRE_CAUSES_WAKEUP turns the screen
	 * on when it is acquired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/* 屏幕点亮 */
		PowerManager pm = (PowerManager) this.getApplicationContext()
			.getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_DIM_WAKE_LOCK, "360transferreceive");
		wl.acquire();
		isBack = false;
		com.qihoo360.cloneit.TransferApplication.getInstance().crashed = false;
	}

	/**
	 * Copies the list cached by the earlier screen into mAdvList and renders it with the cached ad
	 * type.
	 */
	final void showTempDataView(){

		mAdvList.clear();
		mAdvList.addAll(PreDownLoadActiviryHW.getAdvListTemp());

		showView(PreDownLoadActiviryHW.getAdvType());
	}

	/**
	 * Rebuilds the page views from mAdvList. An sid of 8 gives a tracked AdvFlurryView. An sid of
	 * 3 gives a content view when its native ad is a NativeContentAd and an install view for any
	 * other native ad, and nothing when there is no native ad. Any other sid gives an
	 * AdvSendDataView with its ad tag. The first time pages exist, progressview is moved up by its
	 * bottom coordinate, and advShow stops that from happening again.
	 */
	private void showView(AdvType adverType){
		if (advListView != null){
			advListView.clear();
		}
		for(int i=0;i<mAdvList.size();i++){
			AdvData advData = (AdvData) mAdvList.get(i);
			if(advData.sid==8){
				android.util.Log.d(TAG,"1  data = "+advData.title);
				AdvFlurryView advFlurryView = new AdvFlurryView(this);
				advFlurryView.setCardData(advData,adverType);
				advFlurryView.setTrackingView();
				if(advListView == null){
					advListView = new ArrayList<View>();
				}
				advListView.add(advFlurryView);

			}else if(advData.sid==3 ){
				android.util.Log.d(TAG,"2  data = "+advData.title);
				if(advData.googleAd != null && advData.googleAd.nativeAd != null){
					Object gpadv = advData.googleAd.nativeAd;
					if(gpadv instanceof com.google.android.gms.ads.formats.NativeContentAd) {
						AdvGpContentView gpContentView = new AdvGpContentView(this);
						gpContentView.setCardData(advData,adverType);
						if(advListView == null){
							advListView = new ArrayList<View>();
						}
						advListView.add(gpContentView);
					} else{
						AdvGpInstallView gpInstallView = new AdvGpInstallView(this);
						gpInstallView.setCardData(advData,adverType);
						if(advListView == null){
							advListView = new ArrayList<View>();
						}
						advListView.add(gpInstallView);
				}
			}
			}else{
				android.util.Log.d(TAG,"3  data = "+advData.title);
				AdvSendDataView advSendDataView = new AdvSendDataView(this);
				advSendDataView.setCardData(advData,adverType);
				advSendDataView.setAdTagShow();
				if(advListView==null){
					advListView = new ArrayList<View>();
				}
				advListView.add(advSendDataView);
		}
		}
		//第一次加载并刷新广告位
		if(advListView!=null&&advListView.size()>0){
			mViewPager = (ViewPager)findViewById(R.id.advviewpager);
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			if(!advShow){
				bottom = progressview.getBottom() ;
				progressview.setTranslationY(-bottom);
				advShow = true ;
			}
		}
	}


	/**
	 * Listener hook from FlipAnimation; nothing happens here.
	 */
	@Override
	public void interpolatedTime(float interpolatedtime) {

	}

	LinearLayout progressview;
	private ViewPager mViewPager;
	private List mAdvList = new ArrayList<AdvData>();
	/**
	 * Views handed to the pager, built by showView; null until the first card is added.
	 */
	List advListView = null;
	boolean advShow ;
	float bottom ;
	/**
	 * Cancelled on a successful ad event, after more than 10 attempts, or in onDestroy; count is
	 * raised once per AdvRequest call.
	 */
	private Timer timer = new Timer();
	int count = 0;

	/**
	 * EventBus delivers this on the main thread after AdvRequest registers. A null type, null data
	 * or an empty list leaves the timer running until count exceeds 10, then cancels it and shows
	 * the retry note. A non-empty list cancels the timer and hides the note; only mid 120 is
	 * stored, cached for later screens and shown.
	 */
	public void onEventMainThread(AdvEvent event) {

		Log.e(TAG,"onEventMainThread");
		if(event.advType == null){
			Log.e(TAG,"event.advType = null");
			// 失败的情况下，但是count超过10次，也要停止请求，防止异常
			if(count > 10){
				timer.cancel();
				advNote.setText(R.string.adv_wait_to_next);}

			return;
		}

		if(event.advDatas == null){
			Log.e(TAG,"event.advDatas = null");
			if(count > 10){
				timer.cancel();
				advNote.setText(R.string.adv_wait_to_next);}

			return;
		}
		if(event.advDatas.size()==0) {
			Log.i(TAG, "event.advDatas.size() = 0");
			if(count > 10){
				timer.cancel();
				advNote.setText(R.string.adv_wait_to_next);}


		}else{
			timer.cancel();
			advNote.setVisibility(View.GONE);
			Log.e(TAG,"event.advDatas.size() = "+event.advDatas.size());
			Log.d(TAG,"onEventMainThread.debug advDatas = "+event.advDatas.toString());
			switch (event.advType.getMid()) {
				case 120:
					mAdvList.clear();
					mAdvList.addAll(event.advDatas);
					PreDownLoadActiviryHW.setAdvDataTemp(mAdvList,event.advType);
					showView(event.advType);
					break;

				default:
					break;
			}

		}
	}

	private TextView progressText2;

	/**
	 * Copied from the application in onCreate.
	 */
	boolean needHightSpeed = false;
	boolean isScrollingEnd = true;

	/**
	 * Set in onCreate; receiveEnd detaches its connect listener and destoryWifi calls start on it.
	 */
	TransferApi wifiApInstance;

	/**
	 * Row view currently drawn as in progress; it is reassigned whenever updateItem moves to a new
	 * index.
	 */
	View newView;

	/**
	 * Fades progressLayout from full to 10% opacity over one second; without fill-after the layout
	 * returns to full opacity when the animation ends.
	 */
	private void setAlphaAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.1f);
		animation.setDuration(1000);
		progressLayout.startAnimation(animation);
	}
}
