/*
 * Dialog button handler that opens the restore-only screen with an explicit intent, with no
 * request code and no custom transition.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TransferRestoreClickListener implements DialogInterface.OnClickListener
{
	final TransferActivity activity;

	TransferRestoreClickListener(final TransferActivity activity__)
	{
		this.activity = activity__;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		Intent intent = new Intent(this.activity, RestoreDataOnlyActivity.class);
		this.activity.startActivity(intent);
	}
}
