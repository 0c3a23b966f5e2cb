/*
 * Shows the progress of restoring several data categories (contact, SMS, call log, APK and other),
 * then moves on to ReceiveFinishActivity. onCreate builds the screen, takes the restorable item
 * list from a new RecoverManager and attaches restoreListener. 500 ms later it posts
 * RestoreDataOnlyFinishRunnable. updateItemProgress takes one FileItem per Message and keeps one
 * row per category: getCategoryLayout binds the shared countText, sizeText and progressBar fields
 * to that category's row, and a change of category closes the previous row with the result from
 * RecoverManager.getResult. updatePercent redraws the overall percentage and background colour,
 * and startFinishActivity detaches the callback before leaving, flagging a stop when asked.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;

import java.util.ArrayList;

/**
 * Unlike RestoreContactProcessActivity, onCreate prepares no row; the first progress message picks
 * the row to show.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "InlinedApi" })
public class RestoreDataOnlyActivity extends Activity implements OnClickListener {

	private final String TAG = "AAA";

	private final int flagOne = 0x01;
	private final int flagTwo = 0x02;
	private final int flagThree = 0x03;

	private LinearLayout backgroundLayout;
	private TextView titleView;
	private TextView hintView;
	private TextView percentView;
	private TextView statusView;
	private TextView detailView;
	private Button cancelButton;

	private ListView listView;
	private View contentView;

	private FrameLayout callLogLayout = null;
	private FrameLayout smsLayout = null;
	private FrameLayout contactLayout = null;
	private FrameLayout otherLayout = null;
	private FrameLayout apkLayout = null;

	private View progressRoot = null;

	private TextView countText = null;
	private TextView sizeText = null;
	private ProgressBar progressBar = null;

	private final int colorRed = 214;
	private final int colorGreen = 134;
	private final int colorBlue = 48;

	// When true, the next onResume goes straight to the finish screen.
	boolean resumePending = false;

	RecoverManager restoreHelper;

	// Raw list; initRestoreHelper replaces it with the helper's restorable items, so the empty
	// list only lasts until onCreate.
	ArrayList dataTypes = new ArrayList();

	Handler handler = new RestoreDataOnlyHandler(this);

	private FrameLayout progressLayout = null;

	// The item whose category row is open; it is null until the first progress message and
	// replaced whenever a message brings a different category.
	private FileItem currentItem = null;
	
	private PowerManager.WakeLock wakeLock = null;

	// Attached to restoreHelper in onCreate and cleared in startFinishActivity.
	private ProgressCallback restoreListener = new RestoreDataOnlyRecoverCallback(this);

	// Rebinds countText, sizeText and progressBar to the given category's row, so every later
	// write to those fields lands in that row. The root remembered from the previous call is shown
	// first, so a category's root view becomes visible when the next category is taken up. The APK
	// branch shows it but keeps progressRoot as it was, and any other category returns null.
	private FrameLayout getCategoryLayout(FileCategory category) {
		FrameLayout layout = null;
		if (category == FileCategory.CALLLOG) {
			if (progressRoot != null) {
				progressRoot.setVisibility(View.VISIBLE);
			}
			callLogLayout = (FrameLayout) findViewById(R.id.calllogicon);
			layout = callLogLayout;
			countText = (TextView) callLogLayout.findViewById(R.id.countText2);
			sizeText = (TextView) callLogLayout.findViewById(R.id.sizeText2);
			progressBar = (ProgressBar) callLogLayout
					.findViewById(R.id.progressBar2);
			progressRoot = this.findViewById(R.id.transfercalllog);
		} else if (category == FileCategory.SMS) {
			if (progressRoot != null) {
				progressRoot.setVisibility(View.VISIBLE);
			}
			smsLayout = (FrameLayout) findViewById(R.id.smsicon);
			layout = smsLayout;
			countText = (TextView) smsLayout.findViewById(R.id.countText1);
			sizeText = (TextView) smsLayout.findViewById(R.id.sizeText1);
			progressBar = (ProgressBar) smsLayout.findViewById(R.id.progressBar1);
			progressRoot = this.findViewById(R.id.transfersms);
		} else if (category == FileCategory.CONTACT) {
			if (progressRoot != null) {
				progressRoot.setVisibility(View.VISIBLE);
			}
			contactLayout = (FrameLayout) findViewById(R.id.contacticon);
			layout = contactLayout;
			countText = (TextView) contactLayout.findViewById(R.id.countText);
			sizeText = (TextView) contactLayout.findViewById(R.id.sizeText);
			progressBar = (ProgressBar) contactLayout.findViewById(R.id.progressBar);
			progressRoot = this.findViewById(R.id.transfercontact);
		} else if (category == FileCategory.OTHER) {
			if (progressRoot != null) {
				progressRoot.setVisibility(View.VISIBLE);
			}
			otherLayout = (FrameLayout) findViewById(R.id.custom);
			layout = otherLayout;
			countText = (TextView) otherLayout.findViewById(R.id.countText4);
			sizeText = (TextView) otherLayout.findViewById(R.id.sizeText4);
			progressBar = (ProgressBar) otherLayout
					.findViewById(R.id.progressBar4);
			progressRoot = this.findViewById(R.id.transferother);
		} else if (category == FileCategory.APK) {
			if (progressRoot != null) {
				progressRoot.setVisibility(View.VISIBLE);
			}
			apkLayout = (FrameLayout) findViewById(R.id.apk);
			layout = apkLayout;
			countText = (TextView) apkLayout.findViewById(R.id.countText3);
			sizeText = (TextView) apkLayout.findViewById(R.id.sizeText3);
			progressBar = (ProgressBar) apkLayout.findViewById(R.id.progressBar3);
		}
		return layout;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.transfer_process_view);
		setFullscreen();
		fixTopMargin();

		RelativeLayout view = (RelativeLayout) findViewById(R.id.loadingView);
		view.setVisibility(View.GONE);

		backgroundLayout = (LinearLayout) this
				.findViewById(R.id.progressLayout);
		backgroundLayout.setBackgroundColor(Color.rgb(colorRed, colorGreen,
				colorBlue));

		titleView = (TextView) this.findViewById(R.id.customTitle);
		titleView.setText(R.string.receiving);

		hintView = (TextView) this.findViewById(R.id.progressHint);
		hintView.setVisibility(View.VISIBLE);
		hintView.setText(R.string.receive_progress_hint);

		percentView = (TextView) this.findViewById(R.id.percentDes);
		String percentText = "0%";
		SpannableString percentSpan = new SpannableString(percentText);
		// These spans fit the one-digit 0%: the digit 0..1 is large and the sign 1..2 small and
		// lighter, as updatePercent computes for longer numbers.
		percentSpan.setSpan(new AbsoluteSizeSpan(this.dpToPx(this, 130)), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentSpan
				.setSpan(new AbsoluteSizeSpan(this.dpToPx(this, 24)), 1, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentSpan.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)),
				1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentView.setText(percentSpan);

		statusView = (TextView) this.findViewById(R.id.progressStatus);
		statusView.setVisibility(View.INVISIBLE);

		((View) this.findViewById(R.id.progressStatus)).setVisibility(View.GONE);

		detailView = (TextView) this.findViewById(R.id.detailStatus);
		detailView.setVisibility(View.GONE);

		listView = (ListView) this.findViewById(R.id.progressList);
		listView.setVisibility(View.GONE);

		contentView = this.findViewById(R.id.contentView);
		contentView.setVisibility(View.VISIBLE);

		cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setText(R.string.stop_receive);
		cancelButton.setOnClickListener(this);

		initRestoreHelper();

		this.restoreHelper.setProgressCallback(restoreListener);
		// The restore starts 500 ms later, after the callback above is attached.
		handler.postDelayed(new RestoreDataOnlyFinishRunnable(this), 500);
	}

	// Returns null for a null item or an unknown category, and callers then leave the status text
	// alone; an OTHER item shows its path, or an empty string when the path is empty.
	private String getItemTitle(FileItem item) {
		String retTitile = null;
		if (item == null) {
			return retTitile;
		}

		FileCategory type = item.type;

		StringBuilder s = new StringBuilder();
		if (type == FileCategory.APK) {
			s.append(this.getString(R.string.apk_g));
		} else if (type == FileCategory.CONTACT) {
			s.append(this.getString(R.string.contact));
		} else if (type == FileCategory.SMS) {
			s.append(this.getString(R.string.sms_g));
		} else if (type == FileCategory.CALLLOG) {
			s.append(this.getString(R.string.calllog_g));
		} else if (type == FileCategory.OTHER) {
			if (!TextUtils.isEmpty(item.path)) {
				s.append(item.path);
			}
		} else {
			return retTitile;
		}
		retTitile = s.toString();
		return retTitile;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Config.debugMode) {
			Log.e(TAG, "onResume");
		}

		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		// A fresh lock per resume, released in onPause, so acquires and releases stay paired.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"exampleappreceive");
		wakeLock.acquire();
		if (resumePending) {
			startFinishActivity("onResume", false);
		}
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		super.onPause();
	}

	private boolean initRestoreHelper() {
		restoreHelper = new RecoverManager(getApplicationContext());
		// Replaces the empty list the field started with; onCreate attaches the callback to this
		// helper right after.
		dataTypes = restoreHelper.getRestorableItems();
		return true;
	}

	void startFinishActivity(String string, boolean stop) {

		if (this.isFinishing() || this.isActivityDestroyed()) {
			Log.e(TAG, TAG + " start to ReceiveFinishActivity with fromID "
					+ string + " but return");
			return;
		}

		// The callback is cleared before the intent is built; the null check covers a helper that
		// was never created.
		if (this.restoreHelper != null) {
			this.restoreHelper.clearCallback();
		}
		
		Intent intent = null;
		intent = new Intent();
		intent.setClass(RestoreDataOnlyActivity.this,
				ReceiveFinishActivity.class);
		intent.putExtra("from", string);
		// The stopRestore extra is present only when stop is true; otherwise the intent carries
		// just the caller tag in from.
		if (stop) {
			intent.putExtra("stopRestore", true);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
		Log.e(TAG, TAG + " start to ReceiveFinishActivity with fromID "
				+ string);
		finish();
	}

	private void showExitDialog() {
		// Touching outside does not close the dialog; confirm, dismiss and cancel each go to their
		// own listener class.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				RestoreDataOnlyActivity.this, 5);
		dialogBuilder
				.setTitle(getString(R.string.stop_receive));
		dialogBuilder.setMessage(getString(R.string.receive_cancel_hint));
		dialogBuilder.setPositiveButton(
				R.string.progress_dialog_cancel,
				new RestoreDataOnlyCancelConfirmListener(
								this));
		dialogBuilder
				.setNegativeButton(R.string.button_cancel,
						new RestoreDataOnlyNoopClickListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener((new RestoreDataOnlyCancelListener(this)));
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		if (Config.debugMode) {
			Log.e(TAG, "onClick stop Restore");
		}
		int id = view.getId();
		if (id == R.id.cancel) {
			showExitDialog();
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	// isDestroyed exists from API 17; before that only isFinishing guards startFinishActivity.
	private boolean isActivityDestroyed() {
		if (Build.VERSION.SDK_INT >= 17)
			return this.isDestroyed();
		else
			return false;
	}

	private void setFullscreen() {
		if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(options);
			decorView
					.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void fixTopMargin() {
		// Only where setFullscreen does nothing (API 18 and below); the 20 is in raw pixels.
		if (Build.VERSION.SDK_INT <= 18) {
			LinearLayout linearLayout = (LinearLayout) this
					.findViewById(R.id.sign);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			lp.topMargin = 20;
			linearLayout.setLayoutParams(lp);
		}
	}

	public int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Rounds half up using scaledDensity, so the user's font scale enlarges the result: 24 dp
		// at 2.625 gives 63.5, truncated to 63 px.
		int pixels = (int) (dp * metrics.scaledDensity + 0.5f);
		return pixels;
	}

	// There are three cases by category: the first message opens its row, a message of a new
	// category closes the open row and opens the next, and a message of the same category only
	// updates the count. Only a change of category closes a row, so the last category keeps its
	// bar and running count from its final message.
	protected void updateItemProgress(Message msg) {
		FileItem item = (FileItem) msg.obj;

		if (currentItem == null) {

			currentItem = item;

			progressLayout = getCategoryLayout(item.type);
			progressLayout.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			String title = getItemTitle(item);
			if (title != null) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(title);
			}

		} else if (currentItem.type != item.type) {

			// close the row of the previous category with its final result
			progressBar.setVisibility(View.INVISIBLE);
			sizeText.setVisibility(View.VISIBLE);
			// Overwrites size on the stored item with the helper's result, and success means it
			// equals time: for time 10, a result of 10 shows success and 10/10, while 7 shows
			// failed in red and 7/10.
			currentItem.size = restoreHelper.getResult(currentItem.type);

			if (currentItem.size == currentItem.time) {
				sizeText.setText(R.string.success_count);
			} else {
				// The red stays on this row's sizeText, because getCategoryLayout below rebinds
				// the field to the new category's view.
				sizeText.setTextColor(Color.RED);
				sizeText.setText(R.string.failed);
			}

			countText.setText(currentItem.size + "/" + currentItem.time);

			// The switch must come after the close, because getCategoryLayout repoints countText
			// and sizeText to the new row.
			currentItem = item;

			progressLayout = getCategoryLayout(item.type);
			progressLayout.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			String title = getItemTitle(item);
			if (title != null) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(title);
			}

		}

		// Runs in all three cases and writes size/time into whichever row is bound at this point.
		countText.setText(item.size + "/" + item.time);
		progressLayout.invalidate();
	}

	protected void updatePercent(Message msg) {
		// Same gradient as the contact screen: at 25 the colour is 214 - 49, 134 + 5, 48 + 10,
		// that is 165, 139, 58.
		final int result = msg.arg1;
		// shift the background colour step by step as the percentage grows
		backgroundLayout.setBackgroundColor(Color.rgb(
				colorRed - result * 199
						* 100 / (100 * 100),
				colorGreen + result * 23
						* 100 / (100 * 100),
				colorBlue + result * 40
						* 100 / (100 * 100)));
		String percentText = result + "%";
		// For 100% the length is 4, so the digits 0..3 get the large size and the sign 3..4 the
		// small, lighter one.
		int text0Length = String.valueOf(percentText).length();

		SpannableString percentSpan = new SpannableString(percentText);
		percentSpan.setSpan(new AbsoluteSizeSpan(this.dpToPx(this, 130)), 0,
				text0Length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentSpan.setSpan(new AbsoluteSizeSpan(this.dpToPx(this, 24)),
				text0Length - 1, text0Length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentSpan.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)),
				text0Length - 1, text0Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentView.setText(percentSpan);
		backgroundLayout.invalidate();
	}
}
