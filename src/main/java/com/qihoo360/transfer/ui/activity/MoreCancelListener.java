/*
 * Cancel handler for a MoreActivity dialog; onCancel is empty, so cancelling triggers no extra
 * action.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class MoreCancelListener implements DialogInterface.OnCancelListener {
	
	final MoreActivity activity;
	
	MoreCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
	}

}
