/*
 * Dialog whose content layout is chosen by a numeric type passed to the constructor; the message
 * view and buttons, plus the title view for some types, are then looked up from that layout.
 * Callers address the two buttons by their resource ids through the setter methods, and any other
 * id is ignored. Back presses notify an optional listener before the default handling, and
 * failures to show are logged rather than thrown.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DensityUtil;

public class CommonDialog extends Dialog {

	/**
	 * Stays null unless the layout type is 3, 4 or 6, so setTitle does nothing for the other
	 * types.
	 */
	public TextView titleView;
	public TextView messageView;
	public Button positiveButton;
	public Button negativeButton;
	public Context context;
	private BackPressListener backListener;
	public int state = 1;
	
	/**
	 * The constructor replaces this before setupViews reads it; 2, 3, 4 and 6 pick their own
	 * layouts, and any other value gets the plain text layout.
	 */
	private int layoutType = 1; 

	public CommonDialog(Context context, int dialogLayoutType) {
	    super(context, R.style.dialog_style_new);
	    this.layoutType = dialogLayoutType;
	    
	    setupViews(context);
	}	

	private void setupViews(Context context) {
		if(layoutType == 2){
			setContentView(R.layout.common_choice_dialog);// 选择弹出框
			Window mWindow = getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			// Type 2 spans the full screen width and sits at the bottom of the screen, with its
			// own window animation.
			lp.width = DensityUtil.getScreenWidth(context);
			mWindow.setAttributes(lp);
			mWindow.setGravity(Gravity.BOTTOM );
			mWindow.setWindowAnimations(R.style.dialog_anim);
		}else if(	layoutType == 3){
			setContentView(R.layout.dialog_two_button);
		}else if (layoutType == 4) {
			setContentView(R.layout.dialog_image_layout);
		}else if(	layoutType == 6){
			setContentView(R.layout.dialog_two_button);
		} else {
			setContentView(R.layout.common_text_dialog);
		}
		this.context = context;
		messageView = (TextView)findViewById(R.id.dialog_message);
		positiveButton = (Button) findViewById(R.id.dialog_mode_sw_oneway_button);
		negativeButton = (Button)findViewById(R.id.dialog_mode_sw_cancel_button);
		if(layoutType == 3 || layoutType == 4 || layoutType == 6){
			this.titleView = (TextView)findViewById(R.id.dialog_mode_sw_title);
		}
		// Types 5 and 6 show a single button: 5 uses the text layout, and 6 uses the two-button
		// layout with its cancel button hidden.
		if(layoutType == 5 || layoutType == 6){
			negativeButton.setVisibility(View.GONE);
		}
		// Taps outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}
	
	public void setMessageId(int id) {
		messageView.setText(id);
	}
	
	public void setButtonClickListener(int id, View.OnClickListener listener) {
		if (id == R.id.dialog_mode_sw_oneway_button) {
			positiveButton.setOnClickListener(listener);
		} else if (id == R.id.dialog_mode_sw_cancel_button) {
			negativeButton.setOnClickListener(listener);
		}
	}
	
	public void setButtonText(int id, CharSequence text) {
		if (id == R.id.dialog_mode_sw_oneway_button) {
			positiveButton.setText(text);
		} else if (id == R.id.dialog_mode_sw_cancel_button) {
			negativeButton.setText(text);
		}
	}
	
	
	public void setButtonVisible(int id, boolean visible) {
		if (id == R.id.dialog_mode_sw_oneway_button) {
			positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (id == R.id.dialog_mode_sw_cancel_button) {
			negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setMessageText(CharSequence message) {
		messageView.setText(message);
	}

	@Override
	public void onBackPressed() {
	    if (backListener != null) {
	    	backListener.onCancel();
	    } 
	    // The listener runs first, and super then cancels the dialog if it is cancelable.
	    super.onBackPressed();
	}

	@Override
	public void setTitle(int id) {
		if (titleView != null) {
			titleView.setText(id);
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
		// Any exception from showing is logged under the DialogFactory tag and does not reach the
		// caller.
		try {
			super.show();
		} catch (Exception e) {
			Log.e("DialogFactory", "", e);
		}
	}
}
