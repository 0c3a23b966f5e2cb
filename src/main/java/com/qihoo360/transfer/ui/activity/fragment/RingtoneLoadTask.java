package com.qihoo360.transfer.ui.activity.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ringtones, notification and alarm sounds from the media store in the background and
 * hands them unchecked to the callback fragment.
 */
class RingtoneLoadTask extends AsyncTask<Void, Void, List<MediaItem>>
{
	private static final String[] PROJECTION = {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION };

	final RingtoneFragment fragment;
	private RingtoneFragment callback;

	RingtoneLoadTask(RingtoneFragment fragment, RingtoneFragment callback)
	{
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	protected List<MediaItem> doInBackground(Void... params)
	{
		List<MediaItem> ringtones = new ArrayList<MediaItem>();
		ContentResolver cr = TransferApplication.getInstance().getContentResolver();
		Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				MediaStore.Audio.Media.IS_RINGTONE + "=? OR " + MediaStore.Audio.Media.IS_NOTIFICATION + "=? OR "
						+ MediaStore.Audio.Media.IS_ALARM + "=?",
				new String[] { "1", "1", "1" }, MediaStore.Audio.Media.TITLE + " ASC");
		if (cur == null)
		{
			return ringtones;
		}
		try
		{
			while (cur.moveToNext())
			{
				MediaItem item = new MediaItem();
				item.setId(cur.getLong(0));
				item.setPath(cur.getString(1));
				item.setData(cur.getString(1));
				item.setTitle(cur.getString(2));
				item.setDisplayName(cur.getString(3));
				item.setSize(cur.getLong(4));
				item.setDuration(cur.getString(5));
				item.setChecked(false);
				ringtones.add(item);
			}
		}
		finally
		{
			cur.close();
		}
		return ringtones;
	}

	@Override
	protected void onPostExecute(List<MediaItem> result)
	{
		callback.setRingtones(result);
	}
}
