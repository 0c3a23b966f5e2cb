package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the picture albums in the background and hands them to the callback fragment.
 */
class GalleryLoadTask extends AsyncTask<Void, Void, List>
{
	final GalleryFragment fragment;
	private GalleryFragment callback;

	GalleryLoadTask(GalleryFragment fragment, GalleryFragment callback)
	{
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	protected List doInBackground(Void... params)
	{
		List albums = TransferFacade.getInstance().getBusinessCard()
				.getAlbums(TransferApplication.getInstance().getApplicationContext());
		return albums != null ? albums : new ArrayList();
	}

	@Override
	protected void onPostExecute(List result)
	{
		callback.onItemsLoaded(result);
	}
}
