/*
 * Fills ThumbnailLoader's strongCache with one decoded bitmap on a background thread, then reports
 * it to the listener on the UI thread. doInBackground delegates to loadInBackground, and
 * onPostExecute delegates to deliverResult. The two steps pass no result value between them;
 * deliverResult reads strongCache again for the path.
 */
package com.cloud.android.netdisk.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.android.netdisk.model.FileItem2;

class BitmapLoadTask extends AsyncTask<Void, Void, Void> {

	final ThumbnailLoader loader;

	Context context;

	String path;

	int position;

	OnBitmapLoadedListener listener;

	FileItem2 fileItem;

	BitmapLoadTask(ThumbnailLoader thumbnailLoader, Context context, String path,FileItem2 item, int position,
			OnBitmapLoadedListener listener) {
		loader = thumbnailLoader;
		this.context = context;
		this.path = path;
		this.position = position;
		this.listener = listener;
		fileItem = item;
	}

	private boolean isBitmapReady(String key) {
		boolean result = false;
		if (TextUtils.isEmpty(key)) {
			result = false;
		} else {
			Bitmap bitmap = (Bitmap) loader.strongCache.get(key);
			if ((bitmap != null) && (!bitmap.isRecycled()))
				result = true;
		}
		return result;
	}

	protected Void loadInBackground(Void... params) {
		if (!isBitmapReady(path)) {
			// Paths another task is already decoding are skipped. When loadEnabled or
			// showThumbnails is false, only positions inside the inclusive window
			// minPosition..maxPosition decode. With both at their initial 0, only position 0 loads
			// and every other position cancels.
			if ((!TextUtils.isEmpty(path))
					&& (!loader.decodingPaths.contains(path)))
				if ((loader.loadEnabled) && (loader.showThumbnails))
					loader.loadIntoStrongCache(context, path, fileItem, position,
							listener);
				else if ((position <= loader.maxPosition) && (position >= loader.minPosition))
					loader.loadIntoStrongCache(context, path, fileItem, position,
							listener);
				else
					cancel(false);
		}
		return null;
	}

	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		Bitmap bitmap = null;
		bitmap = (Bitmap) loader.strongCache.get(path);
		// Position -1 gets a callback even without a usable bitmap, so the bitmap passed may be
		// null.
		if ((bitmap != null) && (!bitmap.isRecycled()))
			listener.onBitmapLoaded(bitmap, path, position);
		else if (position == -1)
			listener.onBitmapLoaded(bitmap, path, position);
		cancel(true);
	}

	  @SuppressWarnings("unchecked")
	@Override
	protected Void doInBackground(Void...params){
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}
}
