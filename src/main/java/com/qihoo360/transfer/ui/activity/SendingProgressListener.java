/*
 * Send-engine callback that turns progress and lifecycle events into messages for the sending
 * activity's handler, which does the screen updates. Completion posts 3. Error marks the send
 * center running and posts 4. Cancel posts 5. Progress posts 1 with a percent and a detail map. A
 * category start posts 11 once, refreshes the sizes of the matching list items and may post 2 with
 * one of them.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.SendCallback;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;

class SendingProgressListener implements SendCallback
{
	final SendingDataActivity activity;

	SendingProgressListener(final SendingDataActivity activity__)
	{
		this.activity = activity__;
	}

	/**
	 * Picks an item's size figure by category. APK, audio, document, image and video take what
	 * TransferFacade.cancelTask returns; call log, contact and SMS reuse the item's time field;
	 * OTHER sums the Wifi and Ringtone tallies; null or UNKNOWN gives 0.
	 */
	private long computeFileSize(FileItem fileItem)
	{
		FileCategory type = fileItem.type;
		long item = 0;
		if (type != null && type != FileCategory.UNKNOWN)
		{
			if (FileCategory.APK == type)
				item = TransferFacade.getInstance().cancelTask(FileCategory.APK);
			else if (FileCategory.AUDIO == type)
				item = TransferFacade.getInstance().cancelTask(FileCategory.AUDIO);
			else if (FileCategory.CALLLOG == type)
				item = fileItem.time;
			else if (FileCategory.CONTACT == type)
				item = fileItem.time;
			else if (FileCategory.SMS == type)
				item = fileItem.time;
			else if (FileCategory.OTHER == type)
				item = SendTally.getInstance().getCount("Wifi") + SendTally.getInstance().getCount("Ringtone");
			else if (FileCategory.DOCUMENT == type)
				item = TransferFacade.getInstance().cancelTask(FileCategory.DOCUMENT);
			else if (FileCategory.IMAGE == type)
				item = TransferFacade.getInstance().cancelTask(FileCategory.IMAGE);
			else if (FileCategory.VIDEO == type)
				item = TransferFacade.getInstance().cancelTask(FileCategory.VIDEO);
		}
		return item;
	}

	@Override
	public void onComplete()
	{
		if (Config.debugMode)
			Log.e("SendingDataActivity", "Send Finish");
		activity.mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onError()
	{
		Log.e("SendingDataActivity", "Client Exit ");
		SendDataCenter.getInstance().setRunning(true);
		activity.mHandler.sendEmptyMessage(4);
	}

	@Override
	public void onFinish()
	{
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onProgress(int position, int count, long current, long total, long remain, String path)
	{
		Message msg = new Message();
		msg.what = 1;
		// The percent is files done over the file count, clamped to 0..100. For example, position
		// 3 of 12 gives 25. A count of 0 yields NaN or infinity, which the cast and clamp turn
		// into 0 or 100 rather than an exception.
		int percent = (int) (((double) position / (double) count) * 100);
		if (percent < 0)
			percent = 0;
		else if (percent >= 100)
			percent = 100;
		if (activity.needHightSpeed)
		{
			// High-speed mode applies a square root so the bar advances faster early: 25 becomes
			// 50, and 100 stays 100.
			percent = (int) (Math.sqrt((double) percent / 100) * 100);
			if (percent >= 100)
				percent = 100;
		}

		msg.arg1 = percent;

		// These keys are what the handler reads for message 1; TOTAL holds the file count, not a
		// byte size.
		ArrayMap map = new ArrayMap();
		map.put("REMAIN", remain);
		map.put("TOTAL", count);
		map.put("FILE_NAME", FileIoUtils.getFileName(path));
		map.put("CURRENTSIZE", current);
		map.put("TOTALSIZE", total);
		if (Config.debugMode)
			Log.e("SendingDataActivity", "send file = " + FileIoUtils.getFileName(path));
		msg.obj = map;
		activity.mHandler.sendMessage(msg);
	}

	@Override
	public void onTypeStart(FileCategory type)
	{
		// hasShown limits message 11 to the first category start.
		if (!activity.hasShown)
		{
			activity.hasShown = true;
			activity.mHandler.sendEmptyMessage(11);
		}

		// Every matching item gets its size refreshed, but fileItem ends as the last match in list
		// order. Call log, contact and SMS items always get count 2 here, because their size was
		// just set equal to their time.
		int len = activity.sendFileList.size();
		FileItem fileItem = null;
		for (int i = 0; i < len; i++)
		{
			FileItem item = activity.sendFileList.get(i);
			if (item == null)
				continue;
			if (type == item.type)
			{
				fileItem = item;
				item.size = this.computeFileSize(fileItem);
				if (item.size == item.time)
					item.count = 2;
			}
		}
		// A category change reaches the list only while scrolling has settled, as tracked by
		// SendingScrollListener.
		if (fileItem != null && activity.isScrollingEnd)
		{
			if (Config.debugMode)
				Log.e("SendingDataActivity", "send file category = " + fileItem.type);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = fileItem;
			activity.mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel()
	{
		activity.mHandler.sendEmptyMessage(5);
	}
}
