/*
 * Dialog button handler that queues report 3, opens the receive screen, and swaps the default
 * transition for the next-in and previous-out animations.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.util.ReportUrls;

class TransferReceiveClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferReceiveClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		ReportUrls.queueReport(3);
		Intent intent = new Intent();
		intent.setClass(this.activity, ReceiveDataActivity.class);
		this.activity.startActivity(intent);
		// overridePendingTransition must come right after startActivity to apply to this switch.
		this.activity.overridePendingTransition(R.anim.trans_act_next_in, R.anim.trans_act_pre_out);
	}
}
