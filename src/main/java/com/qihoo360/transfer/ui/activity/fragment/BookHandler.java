package com.qihoo360.transfer.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.cloud.android.netdisk.util.LoadingDialog;

class BookHandler extends Handler
{
	final BookFragment fragment;

	BookHandler(BookFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Only messages whose what equals requestCode merge the picked files; the loading dialog
		// is dismissed for every message.
		if (msg.what == fragment.requestCode)
		{
			fragment.mergePendingFiles();
		}
		LoadingDialog.getInstance().dismissLoading();
	}
}
