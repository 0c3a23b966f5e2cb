/*
 * Shows the progress of restoring contacts from a file, then moves on to
 * RestoreContactFinishActivity. onCreate builds the screen and attaches restoreListener to a new
 * RecoverManager. 500 ms later it starts RestoreContactDelayedRunnable with the fileName extra
 * from the launching intent. updateContactProgress and updatePercent take handler Messages: the
 * first writes the dealt/total count and records in the static isSuccess whether every contact
 * went through, and the second redraws the percentage and shifts the background colour.
 * resetProgress must run before those updates, because it binds the count view and the progress
 * layout they write to; leaving goes through startFinishActivity, which detaches the callback and
 * passes the result extras on.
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
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;

/**
 * Layout and visibility are set once in onCreate; after that only the contact row, the percentage
 * text and the background colour change.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "InlinedApi" })
public class RestoreContactProcessActivity extends Activity implements
		OnClickListener {

	private final String TAG = "RestoreContactProcessActivity";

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

	private FrameLayout contactLayout = null;

	private View progressRoot = null;

	private TextView countText = null;
	private TextView sizeText = null;
	private ProgressBar progressBar = null;

	// Starting background colour; updatePercent also measures its gradient from these three
	// values, so changing them moves the whole range.
	private final int colorRed = 214;
	private final int colorGreen = 134;
	private final int colorBlue = 48;

	// When true, the next onResume goes straight to the finish screen instead of staying on the
	// progress view.
	boolean resumePending = false;

	// Static, so the values sent to the finish screen outlive this activity instance; this file
	// only sets their initial zero.
	static int totalCount = 0;
	static int dealedCount = 0;

	// Static for the same reason; updateContactProgress overwrites it on every message, so it
	// reflects only the latest count.
	private static boolean isSuccess = false;

	RecoverManager restoreHelper;

	Handler handler = new RestoreContactProcessHandler(this);

	private FrameLayout progressLayout = null;

	private PowerManager.WakeLock wakeLock = null;
	
	// Attached to restoreHelper in onCreate and detached through clearCallback in
	// startFinishActivity before the finish screen starts.
	private ProgressCallback restoreListener = new RestoreContactRecoverCallback(this);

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
		hintView.setVisibility(View.INVISIBLE);
		hintView.setText(R.string.receive_progress_hint);

		percentView = (TextView) this.findViewById(R.id.percentDes);
		String percentText = "0%";
		SpannableString percentSpan = new SpannableString(percentText);
		// These spans fit only the one-digit text: the digit spans 0..1 and the percent sign 1..2,
		// the same split updatePercent computes from the text length.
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

		((View) this.findViewById(R.id.progressStatus))
				.setVisibility(View.GONE);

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

		String pathString = getIntent().getStringExtra("fileName");

		this.restoreHelper.setProgressCallback(restoreListener);
		// The callback is set first, so it is in place before the delayed runnable starts the
		// restore on the handler.
		handler.postDelayed(new RestoreContactDelayedRunnable(this, pathString), 500);

		// Runs last, so it overrides the GONE set on the status view above and leaves that view
		// visible with the contact label and a 0/0 count.
		resetProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Config.debugMode) {
			Log.e(TAG, "onResume");
		}

		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		// A new lock is made on every resume and released in onPause, so each acquire pairs with
		// one release; it keeps the screen dimly on and wakes it when acquired.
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
		return true;
	}

	void startFinishActivity(String string, boolean stop) {

		if (this.isFinishing() || this.isActivityDestroyed()) {
			Log.e(TAG, TAG + " start to RestoreContactFinishActivity with fromID "
					+ string + " but return");
			return;
		}

		Intent intent = null;
		intent = new Intent();
		intent.setClass(RestoreContactProcessActivity.this,
				RestoreContactFinishActivity.class);
		intent.putExtra("from", string);
		intent.putExtra("isSuccess", isSuccess);
		intent.putExtra("total", totalCount);
		intent.putExtra("dealed", dealedCount);
		// The callback is detached before the new screen starts; the null check covers a helper
		// that was never created.
		if (this.restoreHelper != null) {
			this.restoreHelper.clearCallback();
		}
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
		Log.e(TAG, TAG + " start to RestoreContactFinishActivity with fromID "
				+ string);
		finish();
	}

	private void showExitDialog() {
		// Touching outside does not close the dialog; confirm, dismiss and cancel each go to their
		// own listener class.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				RestoreContactProcessActivity.this,
				5);
		dialogBuilder.setTitle(getString(R.string.stop_receive));
		dialogBuilder.setMessage(getString(R.string.receive_cancel_hint));
		dialogBuilder.setPositiveButton(
				R.string.progress_dialog_cancel,
				new RestoreContactCancelConfirmListener(
								this));
		dialogBuilder
				.setNegativeButton(R.string.button_cancel,
						new RestoreContactNoopClickListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener((new RestoreContactCancelListener(this)));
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

	// Activity.isDestroyed exists from API 17; older versions report false, so startFinishActivity
	// then relies on isFinishing alone.
	private boolean isActivityDestroyed() {
		if (Build.VERSION.SDK_INT >= 17)
			return this.isDestroyed();
		else
			return false;
	}

	private void setFullscreen() {
		// From API 19 the layout extends under a translucent status bar.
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
		// Applies only where setFullscreen does nothing (API 18 and below); topMargin is in
		// pixels, so the 20 is not scaled by density.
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
		// Uses scaledDensity, which includes the user's font scale, and rounds half up: 130 dp at
		// 2.625 gives 341.25 + 0.5, truncated to 341 px.
		int pixels = (int) (dp * metrics.scaledDensity + 0.5f);
		return pixels;
	}

	protected void resetProgress() {

		progressLayout = initProgressLayout();
		progressLayout.setVisibility(View.VISIBLE);
		sizeText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText(this.getString(R.string.contact));
		countText.setText("0/0");
		progressLayout.invalidate();
	}

	private FrameLayout initProgressLayout() {
		// A root stored by an earlier call is shown first; on the first call it is null, so
		// transfercontact is only remembered here and not made visible.
		if (progressRoot != null) {
			progressRoot.setVisibility(View.VISIBLE);
		}
		contactLayout = (FrameLayout) findViewById(R.id.contacticon);
		FrameLayout layout = contactLayout;
		countText = (TextView) contactLayout.findViewById(R.id.countText);
		sizeText = (TextView) contactLayout.findViewById(R.id.sizeText);
		progressBar = (ProgressBar) contactLayout
				.findViewById(R.id.progressBar);
		progressRoot = this.findViewById(R.id.transfercontact);

		return layout;
	}

	protected void updateContactProgress(Message msg) {
		// A null obj leaves the count text unchanged and clears isSuccess.
		ContactProgressMessage fmsg = (ContactProgressMessage) msg.obj;

		if (fmsg != null) {
			countText.setText(fmsg.dealed + "/" + fmsg.total);
			progressLayout.invalidate();
		}

		// Success needs a nonzero total that is fully dealt: 5/5 sets true, while 3/5 or 0/0 sets
		// false.
		if (fmsg != null && (fmsg.total > 0 && fmsg.total == fmsg.dealed)) {
			isSuccess = true;
		} else {
			isSuccess = false;
		}
	}

	protected void updatePercent(Message msg) {
		// Integer division moves each channel by result times its step over 100: at 50 the colour
		// is 214 - 99, 134 + 11, 48 + 20, that is 115, 145, 68; at 100 it reaches 15, 157, 88.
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
		// The last character is always the percent sign: for 75% the digits 0..2 get the large
		// size and 2..3 the small, lighter sign.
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
