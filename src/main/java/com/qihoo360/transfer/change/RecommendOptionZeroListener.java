/*
 * Dialog button that calls the recommend activity's startDownloads with 0 and then dismisses
 * activity.dialog. It mirrors the listener that passes 1.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class RecommendOptionZeroListener implements DialogInterface.OnClickListener {
	final ChangeRecommendActivity activity;

	RecommendOptionZeroListener(ChangeRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDownloads(0);
		activity.dialog.dismiss();

	}

}
