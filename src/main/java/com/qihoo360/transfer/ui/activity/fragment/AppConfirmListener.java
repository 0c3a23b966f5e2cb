/*
 * Confirm handler for a dialog. For any button it checks the fragment's select-all box and then
 * sets the application-wide autoResend flag to true.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

import com.qihoo360.cloneit.TransferApplication;

class AppConfirmListener implements DialogInterface.OnClickListener
{
	final AppFragment fragment;

	AppConfirmListener(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.selectAllCheckBox.setChecked(true);
        TransferApplication.getInstance().autoResend = true;
	}
}
