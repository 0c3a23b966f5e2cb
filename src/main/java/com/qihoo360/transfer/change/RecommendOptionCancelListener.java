/*
 * Cancel listener for the recommend activity's dialog. Cancelling only dismisses activity.dialog
 * and starts no downloads.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class RecommendOptionCancelListener implements DialogInterface.OnCancelListener {
	final ChangeRecommendActivity activity;

	RecommendOptionCancelListener(ChangeRecommendActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog.dismiss();
	}

}
