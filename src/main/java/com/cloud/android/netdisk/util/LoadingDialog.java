/*
 * Shows and dismisses one loading AlertDialog through a shared instance. showLoading builds the
 * dialog from an inflated layout, stores it in the dialog field and returns it, and dismissLoading
 * closes whatever that field holds. Each showLoading call replaces the stored dialog, so
 * dismissLoading acts only on the most recent one.
 */
package com.cloud.android.netdisk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;

public class LoadingDialog {
	public final String showingFieldName = "mShowing";
	private static LoadingDialog instance = new LoadingDialog();
	
	public LoadingDialog() {};
	
	public static LoadingDialog getInstance() {
		if (instance == null)
			instance = new LoadingDialog();
		return instance;
	}
	
	private AlertDialog dialog;

	public AlertDialog showLoading(Context context, int msg, boolean cancelable) {
		String tips = "";
		// A msg of 0 or below counts as no resource and yields an empty tips string, which the
		// String overload then swaps for its default text.
		if(msg>0){
			tips = context.getResources().getString(msg);
		}
		return showLoading(context, tips, cancelable);
	}
	
	public AlertDialog showLoading(Context context, String tips, boolean cancelable) {
		if(context==null){
			return null;
		}
		View waitingView = LayoutInflater.from(context).inflate(2130968645, null);
		TextView mTxtView = (TextView) waitingView.findViewById(2131558834);
		
		// Null or empty tips fall back to a default string resource, which becomes the dialog
		// title.
		String finalTips = (null == tips || TextUtils.isEmpty(tips)) ?
				context.getString(2131230853): tips;
		
        mTxtView.setText(context.getString(2131230853));
        dialog = new AlertDialog.Builder(context, 5)
        		.setView(waitingView).create();

		dialog.setTitle(finalTips);
		dialog.setCanceledOnTouchOutside(false);
        dialog.showNoAnimation();
		return dialog;
	}

	public void dismissLoading() {
		// The guard makes repeated calls, or calls when nothing is showing, do nothing; clearing
		// the field afterwards lets the next showLoading start fresh.
		if (null != dialog && dialog.isShowing()) {
			dialog.setCancelable(true);
			dialog.dismiss();
			dialog.cancel();

			dialog = null;
		}
	}
}
