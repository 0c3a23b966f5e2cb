/*
 * Dialog cancel listener that keeps a reference to an AppFragment and takes no action when the
 * dialog is cancelled.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

class AppCancelListener implements DialogInterface.OnCancelListener
{
	final AppFragment fragment;

	AppCancelListener(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
}
