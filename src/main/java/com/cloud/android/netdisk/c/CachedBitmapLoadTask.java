/*
 * Weak-reference counterpart of BitmapLoadTask. The background step calls
 * ThumbnailLoader.cacheBitmap, which stores a WeakReference in weakCache. deliverResult, on the UI
 * thread, dereferences that entry and passes the bitmap to the listener. Because the reference is
 * weak, the bitmap can be collected between decode and delivery, and then only a position of -1
 * still gets a callback.
 */
package com.cloud.android.netdisk.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

class CachedBitmapLoadTask extends AsyncTask<Void, Void, Void> {

	final ThumbnailLoader loader;

	/**
	 * Handed to cacheBitmap as its useThumbnail flag: true decodes via decodeThumbnail at 100 by
	 * 100, and false via decodeFile at 100.
	 */
	boolean forceReload = false;

	Context context;

	String path;

	int position;

	OnBitmapLoadedListener listener;

	CachedBitmapLoadTask(ThumbnailLoader thumbnailLoader, Context context,
			String path, int position, Boolean forceReload,OnBitmapLoadedListener listener) {
		loader = thumbnailLoader;
		this.context = context;
		this.path = path;
		this.position = position;
		this.forceReload = forceReload;
		this.listener = listener;
	}

	private boolean isBitmapReady(String key) {
		boolean result = false;
		if (TextUtils.isEmpty(key)) {
			result =  false;
		} else {
			// An entry counts as ready only if its referent is still reachable and not recycled.
			WeakReference reference = (WeakReference) loader.weakCache
					.get(key);
			if (reference != null) {
				Bitmap bitmap = (Bitmap) reference.get();
				if ((bitmap != null) && (!bitmap.isRecycled()))
					result = true;
			}
		}
		return result;
	}

	protected Void loadInBackground(Void... params) {
		if (!isBitmapReady(path)) {
			// Paths in loadingPaths are left to the task already decoding them; the position
			// window then applies as in BitmapLoadTask.
			if ((!TextUtils.isEmpty(path))
					&& (!loader.loadingPaths.contains(path)))
				if ((loader.loadEnabled) && (loader.showThumbnails))
					loader.cacheBitmap(context, path, position, forceReload,
							listener);
				else if ((position <= loader.maxPosition) && (position >= loader.minPosition))
					loader.cacheBitmap(context, path, position, forceReload,
							listener);
				else
					cancel(false);
			WeakReference reference = (WeakReference) loader.weakCache
					.get(path);
			if (reference != null) {
				Bitmap bitmap = (Bitmap) reference.get();
				if ((bitmap != null) && (!bitmap.isRecycled()));
			}
		}
		return null;

	}

	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		WeakReference reference = (WeakReference) loader.weakCache.get(path);
		Bitmap bitmap = null;
		if (reference != null)
			bitmap = (Bitmap) reference.get();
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
