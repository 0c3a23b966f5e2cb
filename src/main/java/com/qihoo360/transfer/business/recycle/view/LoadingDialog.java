package com.qihoo360.transfer.business.recycle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

public class LoadingDialog extends Dialog {
	public Context context;
	private BackPressListener backListener;

	public TextView messageView;
	public TextView titleView;

	public Button neutralButton;
	public Button confirmButton;

	/**
	 * One dialog is shared by every caller. It lives until dismiss clears it or its owning screen
	 * finishes or is destroyed.
	 */
	private static LoadingDialog instance = null;

	/**
	 * Only the first call's context is used. Later calls return the existing dialog even when they
	 * pass a different context, unless the screen that owns it is finishing or destroyed.
	 */
	public static LoadingDialog getInstance(Context c) {
		if (instance == null || isOwnerGone(instance.context)) {
			instance = new LoadingDialog(c);
		}
		return instance;
	}

	private static boolean isOwnerGone(Context c) {
		return c instanceof Activity && (((Activity) c).isFinishing()
				|| Build.VERSION.SDK_INT >= 17 && ((Activity) c).isDestroyed());
	}

	private static void clearInstance() {
		instance = null;
	}

	private LoadingDialog(Context c) {
		super(c, R.style.dialog);
		initViews(c);
	}
	 
	private void initViews(Context c) {
		setContentView(R.layout.activity_recycle_loading);
		this.context = c;
		messageView = (TextView) findViewById(R.id.msgTextView);
		neutralButton = (Button) findViewById(R.id.cancelBtn);
		neutralButton.setVisibility(View.GONE);
		confirmButton = (Button) findViewById(R.id.dialog_msg_btn_ok);
		confirmButton.setText(R.string.common_dialog_btn_confirm);
		titleView = (TextView)findViewById(R.id.titleTextView);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing after super.dismiss lets the next getInstance build a fresh dialog with its own
		// context.
		clearInstance();
	}

	@Override
	public void onBackPressed() {
		// The listener runs before the default handling, which cancels the dialog.
		if (backListener != null) {
			backListener.onBack();
		}
		super.onBackPressed();
	}
	
	@Override
	public void setTitle(int resId) {
		// titleView is null until initViews has run, so calls made before then are ignored.
		if (titleView != null) {
			titleView.setText(resId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void show() {
		// A failure to show is logged and swallowed, so callers get no signal that nothing
		// appeared.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
	}
}
