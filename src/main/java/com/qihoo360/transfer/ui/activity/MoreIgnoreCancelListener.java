/*
 * Cancel handler for a MoreActivity dialog whose onCancel is empty, so cancelling adds no action
 * of its own.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class MoreIgnoreCancelListener implements DialogInterface.OnCancelListener {
	
	final MoreActivity activity;
	
	MoreIgnoreCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
	}

}
