package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

/**
 * Back on the select-all notice closes it and keeps the selection.
 */
class GalleryCancelListener implements DialogInterface.OnCancelListener
{
	final GalleryFragment fragment;

	GalleryCancelListener(GalleryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}
}
