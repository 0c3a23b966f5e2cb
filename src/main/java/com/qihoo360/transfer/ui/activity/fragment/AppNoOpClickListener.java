/*
 * Dialog button handler that holds an AppFragment reference and takes no action on click.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

class AppNoOpClickListener implements DialogInterface.OnClickListener
{
	final AppFragment fragment;

	AppNoOpClickListener(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
