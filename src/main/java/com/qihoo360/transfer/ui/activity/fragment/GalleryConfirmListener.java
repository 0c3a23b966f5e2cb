package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

/**
 * Accepting the select-all notice only closes it; the selection was already made.
 */
class GalleryConfirmListener implements DialogInterface.OnClickListener
{
	final GalleryFragment fragment;

	GalleryConfirmListener(GalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
