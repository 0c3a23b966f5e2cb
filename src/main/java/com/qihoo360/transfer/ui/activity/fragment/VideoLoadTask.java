package com.qihoo360.transfer.ui.activity.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.media.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from the media store in the background, newest first, and hands them
 * unchecked to the callback fragment.
 */
class VideoLoadTask extends AsyncTask<Void, Void, List<VideoItem>>
{
	final VideoFragment fragment;
	private VideoFragment callback;

	VideoLoadTask(VideoFragment fragment, VideoFragment callback)
	{
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	protected List<VideoItem> doInBackground(Void... params)
	{
		List<VideoItem> videos = new ArrayList<VideoItem>();
		ContentResolver cr = TransferApplication.getInstance().getContentResolver();
		Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cur == null)
		{
			return videos;
		}
		try
		{
			while (cur.moveToNext())
			{
				VideoItem item = VideoItem.fromCursor(cur, cr, false);
				item.setChecked(false);
				videos.add(item);
			}
		}
		finally
		{
			cur.close();
		}
		return videos;
	}

	@Override
	protected void onPostExecute(List<VideoItem> result)
	{
		callback.setVideos(result);
	}
}
