/*
 * Loads audio files in the background through the business-card facade's getBookmarks call and
 * clears each file's checked state. On the UI thread it passes the list to the callback fragment's
 * setList. The fragment field is stored, but only callback receives the result.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.media.AudioFile;

import java.util.ArrayList;
import java.util.List;

class AudioListLoadTask extends AsyncTask<Void, Void, List<AudioFile>>
{
	final AudioFragment fragment;
	private AudioFragment callback;

	public AudioListLoadTask(AudioFragment fragment, AudioFragment callback)
	{
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	protected List<AudioFile> doInBackground(Void... params)
	{
		ArrayList<AudioFile> aus = TransferFacade.getInstance().getBusinessCard().getBookmarks(TransferApplication.getInstance().getApplicationContext());
		List<AudioFile> galleryAlbums = new ArrayList<AudioFile>();

		for (AudioFile galleryAlbum : aus)
		{
			// Every entry starts unchecked, so any selection left on the returned objects is
			// cleared before display.
			galleryAlbum.setChecked(false);
			galleryAlbums.add(galleryAlbum);
		}

		return galleryAlbums;
	}

	@Override
	protected void onPostExecute(List<AudioFile> result)
	{
		deliverResult(result);
	}

	protected void deliverResult(List<AudioFile> result)
	{
		// Runs the base onPostExecute first, then hands the list to the callback.
		super.onPostExecute(result);
		callback.setList(result);
	}

}
