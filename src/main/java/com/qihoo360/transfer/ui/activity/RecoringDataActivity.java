/*
 * Shows the progress of restoring received data, with one row per category (call log, SMS,
 * contacts, other files, apps) and a percentage whose background colour shifts as it grows.
 * onCreate builds a RecoverManager, loads its received items into itemList, registers a progress
 * callback and posts a stop runnable on the handler. handleItemMessage takes a Message whose obj
 * is a FileItem, updatePercent takes one whose arg1 is a percentage, and refreshItems rewrites
 * every row from itemList. getLayoutForType points the shared countView, stateView, progressBar
 * and headerView fields at one row, so every later write to those fields lands on the row picked
 * last. Back and the cancel button both open a confirmation dialog, and gotoFinish hands over to
 * ReceiveFinishActivity.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(11)
public class RecoringDataActivity extends Activity implements View.OnClickListener{ 
	private final String TAG = "AAA";
	private final int STATUS_RUNNING= 1;
	private final int STATUS_PAUSED = 2;
	private final int STATUS_DONE = 3;
	private Button cancelButton;
	private LinearLayout progressContainer;
	private TextView titleView;
	private TextView subtitleView;
	private TextView percentView;
	private TextView statusView;
	private TextView hintView;
	private ListView listView;
	private View listContainer;
	
	private FrameLayout callLogLayout = null;
	private FrameLayout smsLayout = null;
	private FrameLayout contactLayout = null; 
	private FrameLayout otherLayout = null;
	private FrameLayout apkLayout = null;
	
	private View headerView = null;
	private TextView countView = null;
	private TextView stateView = null;
	private ProgressBar progressBar = null;
	/**
	 * Starting background colour of the progress area (214, 134, 48), which updatePercent moves
	 * away from as the percentage rises.
	 */
	private final int colorRed = 214;
	private final int colorGreen = 134;
	private final int colorBlue = 48;
	
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Created in initReceiver, which onCreate calls before registering progressListener, so the
	 * manager is never null once onCreate has finished.
	 */
	RecoverManager recoverManager;
	/**
	 * When true, onResume leaves for the finish screen as soon as the activity comes back to the
	 * foreground.
	 */
	boolean finishOnResume = false;
	/**
	 * Raw list holding FileItem objects; initReceiver replaces it with the manager's received
	 * items, and refreshItems casts each entry back.
	 */
	ArrayList itemList = new ArrayList();
	
	/**
	 * Returns 0 for a null or UNKNOWN category. OTHER uses the item's own time value, so its count
	 * always matches its total; every other category asks TransferFacade.retryTask for the figure.
	 */
	private long getItemSize(FileItem item) {
		long size = 0;
		
		FileCategory type = item.type;
		
		if ((null != type) && (FileCategory.UNKNOWN != type)) {
			if (FileCategory.OTHER == type) {
				size = item.time;
			}
			else {
				size = TransferFacade.getInstance().retryTask(type);
			}
		}
		
		return size;
	}
	
	/**
	 * Selects the row for a category and repoints the shared views at it. The header made visible
	 * is the one stored by the previous call, and only then is headerView replaced, so each row's
	 * header appears when the next category starts. An unlisted category returns null and leaves
	 * every cached view unchanged.
	 */
	private FrameLayout getLayoutForType(FileCategory type) {
		FrameLayout result = null;
		
		if (type == FileCategory.CALLLOG) {
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			callLogLayout = (FrameLayout)this.findViewById(R.id.layout_calllog);
			result = callLogLayout;
			countView = (TextView)callLogLayout.findViewById(R.id.calllog_count);
			stateView = (TextView)callLogLayout.findViewById(R.id.calllog_result);
			progressBar = (ProgressBar)callLogLayout.findViewById(R.id.calllog_progress);
			headerView = this.findViewById(R.id.recordingdata_calllog_header);
		}
		else if (type == FileCategory.SMS) {
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			smsLayout = (FrameLayout)this.findViewById(R.id.layout_sms);
			result = smsLayout;
			countView = (TextView)smsLayout.findViewById(R.id.sms_count);
			stateView = (TextView)smsLayout.findViewById(R.id.sms_result);
			progressBar = (ProgressBar)smsLayout.findViewById(R.id.sms_progress);
			headerView = this.findViewById(R.id.recordingdata_sms_header);
		}
		else if (type == FileCategory.CONTACT) {
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			contactLayout = (FrameLayout)this.findViewById(R.id.layout_contact);
			result = contactLayout;
			countView = (TextView)contactLayout.findViewById(R.id.contact_count);
			stateView = (TextView)contactLayout.findViewById(R.id.contact_result);
			progressBar = (ProgressBar)contactLayout.findViewById(R.id.contact_progress);
			headerView = this.findViewById(R.id.recordingdata_contact_header);
		}
		else if (type == FileCategory.OTHER) {
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			otherLayout = (FrameLayout)this.findViewById(R.id.layout_other);
			result = otherLayout;
			countView = (TextView)otherLayout.findViewById(R.id.other_count);
			stateView = (TextView)otherLayout.findViewById(R.id.other_result);
			progressBar = (ProgressBar)otherLayout.findViewById(R.id.other_progress);
			headerView = this.findViewById(R.id.recordingdata_image_header);
		}
		else if (type == FileCategory.APK) {
			if (headerView != null) {
				headerView.setVisibility(View.VISIBLE);
			}
			apkLayout = (FrameLayout)this.findViewById(R.id.layout_apk);
			result = apkLayout;
			countView = (TextView)apkLayout.findViewById(R.id.apk_count);
			stateView = (TextView)apkLayout.findViewById(R.id.apk_result);
			progressBar = (ProgressBar)apkLayout.findViewById(R.id.apk_progress);
		}
		
		return result;
	}
	
	/**
	 * Leaves for ReceiveFinishActivity, passing fromId as the "from" extra and adding
	 * "stopRestore" only for a cancel. The guard makes repeated calls harmless once the activity
	 * is finishing or destroyed.
	 */
	void gotoFinish(String fromId, boolean isCancel){
		if (isFinishing() || isActivityDestroyed()) {
			Log.e("ReceivingDataActivity", "RecoringDataActivity start to ReceiveFinishActivity with fromID " + fromId + " but return");
			return;
		}
		
		// The manager's callback is cleared before the next screen starts.
		if (recoverManager != null) {
			recoverManager.clearCallback();
		}
		
		Intent intent = new Intent();
		intent.setClass(RecoringDataActivity.this, ReceiveFinishActivity.class);  
		intent.putExtra("from", fromId);
		if (isCancel) {
			intent.putExtra("stopRestore", true);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.finish_fade_in, R.anim.main_fade_out);

		Log.e("RecoringDataActivity", "RecoringDataActivity start to ReceiveFinishActivity with fromID " + fromId);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		if (Config.debugMode) {
			Log.e(TAG, "onClick stop Restore");
		}
		if( v.getId() == R.id.transfer_cancel) {
			showExitDialog();
		}
	}
	
	/**
	 * Builds the status line for an item: a fixed string per category, or the file path for OTHER.
	 * Returns null for a null item or any other category, and callers then leave statusView
	 * unchanged.
	 */
	private String getItemLabel(FileItem item) {
		String label = null;
		
		if (item != null) {
			FileCategory type = item.type;
			
			StringBuilder sb = new StringBuilder();
			if (type == FileCategory.APK) {
				sb.append(this.getString(R.string.recordingdata_status_apks));
			}
			else if (type == FileCategory.CONTACT) {
				sb.append(this.getString(R.string.recordingdata_status_contacts));
			}
			else if (type == FileCategory.SMS) {
				sb.append(this.getString(R.string.recordingdata_status_sms));
			}
			else if (type == FileCategory.CALLLOG) {
				sb.append(this.getString(R.string.recordingdata_status_phonerecord));
			}
			else if (type == FileCategory.OTHER) {
				if (!TextUtils.isEmpty(item.path)) {
					sb.append(item.path);
				}
			}
			else {
				return label;
			}
			
			label = sb.toString();
		}
		
		return label;
	}
	
	/**
	 * On API 19 and above, lets content draw under a translucent status bar; older versions are
	 * handled by adjustTopMargin.
	 */
	private void setFullScreen() { 
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(flags);
			decorView.setOnSystemUiVisibilityChangeListener(null);
			//获得代表透明状态栏的Flag 
			int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; 
			getWindow().addFlags(flag); 
		}
	}
	
	/**
	 * Given this activity so the callback can reach it; onCreate attaches it to recoverManager.
	 */
	private ProgressCallback progressListener = new RecordingRecoverCallback(this);
	         
	private boolean initReceiver() {
		boolean result = false;

		recoverManager = new RecoverManager(this.getApplicationContext());
		itemList = recoverManager.getReceivedItems();
		result = true;

		return result;
	}
	
	/**
	 * Shared by the back key and the cancel button. Outside taps are ignored, so the dialog closes
	 * only through its two buttons or a cancel, and each of these has its own listener.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(R.string.restore_cancel_dialog_title));
		builder.setMessage(this.getString(R.string.recording_cancel_msg));
		builder.setPositiveButton(R.string.trans_recordingdata_ok, new RecordingCancelConfirmListener(this));
		builder.setNegativeButton(R.string.confirm_dialog_cancel,new RecordingDialogNoopListener(this));

    	AlertDialog alertDialog = builder.create();
    	alertDialog.setCanceledOnTouchOutside(false);
    	alertDialog.setOnCancelListener(new RecordingDialogCancelListener(this));
    	alertDialog.show();
	}

	/**
	 * isDestroyed exists only from API 17, so older versions always report false, and only
	 * isFinishing guards gotoFinish there.
	 */
	private boolean isActivityDestroyed() {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 17) {
			result = this.isDestroyed();
		}

		return result;
	}
	
	/**
	 * Runs only on API 18 and below, the versions where setFullScreen changes nothing. It sets a
	 * fixed top margin of 20 pixels on the title bar.
	 */
	private void adjustTopMargin()
	{
		if(android.os.Build.VERSION.SDK_INT <= 18)
		{
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_background);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout
					.getLayoutParams();
			layoutParams.topMargin = 20;
			titleLayout.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Rounds to the nearest pixel and uses scaledDensity, so the user's font scale also applies:
	 * 24 at a scaledDensity of 1.5 gives 36 + 0.5, which is 36.
	 */
	public  int dipToPx(Context context ,float dip){
		return (int)(context.getResources().getDisplayMetrics().scaledDensity * dip + 0.5f);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_main);
		setFullScreen();
		adjustTopMargin();
		
		RelativeLayout optionButton = (RelativeLayout)findViewById(R.id.optionButton);
		optionButton.setVisibility(View.GONE);
		
		progressContainer = (LinearLayout)findViewById(R.id.progress_container);
		progressContainer.setBackgroundColor(Color.rgb(colorRed, colorGreen, colorBlue));
		
		titleView = (TextView)findViewById(R.id.title_background_title_id);
		titleView.setText(R.string.recordingdata_title_id);
		subtitleView = (TextView)findViewById(R.id.title_background_subtitle);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(R.string.recordingdata_subtitle_id);
		percentView = (TextView)findViewById(R.id.progress_percent);
		// Index 0 is the digit, drawn large; index 1 is the percent sign, drawn small and tinted.
		// updatePercent later rebuilds this for longer numbers.
		SpannableString ss = new SpannableString("0%");
		ss.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(dipToPx(this,130)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(dipToPx(this,24)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentView.setText(ss);
		
		statusView = (TextView)findViewById(R.id.progress_status);
		statusView.setVisibility(View.INVISIBLE);
		
		// Looked up a second time and hidden with GONE, which replaces the INVISIBLE set just
		// above; handleItemMessage shows it again when an item has a label.
		statusView= (TextView)findViewById(R.id.progress_status);
		statusView.setVisibility(View.GONE);
		
		hintView = (TextView)findViewById(R.id.progress_hint_id);
		hintView.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.listView_id);
		listView.setVisibility(View.GONE);
		listContainer = (View)findViewById(R.id.listview_container);
		listContainer.setVisibility(View.VISIBLE);
		
		cancelButton = (Button)findViewById(R.id.transfer_cancel);
		cancelButton.setText(R.string.restore_cancel_dialog_title);
		cancelButton.setOnClickListener(this);

		initReceiver();
		recoverManager.setProgressCallback(progressListener);
		// The runnable runs after 500 ms; onDestroy drops it if it is still pending.
		handler.postDelayed( new RecordingStopRunnable(this), 500);
	}
	
	@Override
	protected void onDestroy() {
		// Removes every pending message and runnable, including the delayed stop runnable, so none
		// of them touches views after destruction.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.ready_data_loading);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Releases the lock acquired in the matching onResume; each resume creates a new lock, so
		// acquires and releases stay paired.
		wakeLock.release();
		super.onPause();
	}

	Handler handler = new RecordingDataHandler(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Config.debugMode) {
			Log.e(TAG, "onResume");
		}
		PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// A dim screen lock that also turns the screen on when acquired, which keeps the display
		// awake while data is restored in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "exampletransferreceive");
		wakeLock.acquire();
		  
		if (finishOnResume) {
			gotoFinish("onResume", false);
			return;
		}
		
	}
	
	/**
	 * The row and item that handleItemMessage is currently filling; currentItem stays null until
	 * the first accepted message.
	 */
	private FrameLayout currentLayout = null;
	private FileItem currentItem = null;
	/**
	 * Final pass over every item. Each row shows "size/time" and a result instead of a spinner;
	 * success needs size equal to time, so 8 of 10 shows "8/10" in red as a failure. Rows are not
	 * made visible here; only handleItemMessage does that.
	 */
	protected void refreshItems() {    // item处理结果  更改界面的显示
		int size = itemList.size();
		
		for (int i = 0; i < size; i++) {
			FileItem item = (FileItem)itemList.get(i);
			
			item.size = getItemSize(item);
			currentLayout = getLayoutForType(item.type);
			countView.setText(item.size + "/" + item.time);
			stateView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			
			// Set after the count is shown; for OTHER, getItemSize has already returned time, so
			// the result is always success.
			if (item.type == FileCategory.OTHER) {
				item.size = item.time;
			}
			
			if (item.size == item.time) {
				stateView.setText(R.string.recoredingdata_result_success);
			}
			else {
				stateView.setTextColor(Color.RED);
				stateView.setText(R.string.recoredingdata_result_fail);
			}
		}
	}
	
	
	/**
	 * Tracks one category at a time. The first item opens its row with a spinner, and a message of
	 * a new category first closes the old row and then opens the new one. A message of the same
	 * category only updates the count.
	 */
	protected void handleItemMessage(Message msg) {
		FileItem item = (FileItem)msg.obj;

		// APK messages are dropped while there is no network connection; every other category
		// always passes.
		if ((item.type != FileCategory.APK) || NetworkUtils.isConnected()) {
			if (currentItem == null) {
				currentItem = item;
				currentLayout = getLayoutForType(item.type);
				currentLayout.setVisibility(View.VISIBLE); 

				stateView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				
				String label = getItemLabel(item);
				
				if (label != null) {
					statusView.setVisibility(View.VISIBLE);
					statusView.setText(label);
				}
			}
			else if (currentItem.type != item.type) {
				// At this point the cached views still belong to currentItem's row, so the old row
				// is finished before getLayoutForType repoints them.
				progressBar.setVisibility(View.INVISIBLE);
				stateView.setVisibility(View.VISIBLE);
				
				if (currentItem.type == FileCategory.OTHER) {
					currentItem.size = currentItem.time;
				}
				else {
					currentItem.size = getItemSize(currentItem);
				}
				if (currentItem.size == currentItem.time) {
					stateView.setText(R.string.recoredingdata_result_success);
				}
				else {
					stateView.setTextColor(Color.RED);
					stateView.setText(R.string.recoredingdata_result_fail);
				}
				
				countView.setText(currentItem.size + "/" + currentItem.time);
				
				// Switches to the new category; from here on the cached views belong to the new
				// row.
				currentItem = item;
				currentLayout = getLayoutForType(item.type);
				currentLayout.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);

				String label = getItemLabel(item);
				
				if (label != null) {
					statusView.setVisibility(View.VISIBLE);
					statusView.setText(label);
				}
			}
			
			// Runs in all three cases, so the open row always shows the latest item's "size/time".
			countView.setText(item.size + "/" + item.time);
			currentLayout.invalidate();
		}
	}
	
	@SuppressWarnings("static-access")
	protected void updatePercent(Message msg) {
		// Moves each colour channel linearly, rounding down: 50 gives (214-99, 134+11, 48+20) =
		// (115, 145, 68), and 100 gives (15, 157, 88). A percentage from 0 to 100 keeps every
		// channel within 0 to 255.
		int percent = msg.arg1;
		// 背景色随进度渐变
		progressContainer.setBackgroundColor(Color.rgb(colorRed - percent * 199 * 100 / 10000,
				colorGreen + percent * 23 * 100 / 10000, colorBlue + percent * 40 * 100 / 10000));
		String temp = percent + "%";
		int len = temp.length();
		SpannableString ss = new SpannableString(temp);
		// Everything before the last character is the number, drawn large, and the last character
		// is the percent sign: "75%" has a length of 3, so it spans 0 to 2 and 2 to 3.
		ss.setSpan(new AbsoluteSizeSpan(dipToPx(this,130)), 0, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(dipToPx(this,24)), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentView.setText(ss);
		progressContainer.invalidate();
	}

}
