/*
 * Dialog button that calls startDownloads with 1 on the recommend activity. It then dismisses
 * activity.dialog, so the downloads start before the dialog closes.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;

class RecommendOptionOneListener implements DialogInterface.OnClickListener {
	final ChangeRecommendActivity activity;

	RecommendOptionOneListener(ChangeRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDownloads(1);
		activity.dialog.dismiss();
	}

}
