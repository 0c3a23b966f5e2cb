/*
 * Click handler for a MoreActivity dialog button that does nothing beyond the dialog's own
 * handling of the click.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

class MoreNoopClickListener implements DialogInterface.OnClickListener {
	
	final MoreActivity activity;
	
	MoreNoopClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
