/*
 * Decodes thumbnails for the two task classes and stores them. BitmapLoadTask reaches
 * loadIntoStrongCache, which may build a composite from a FileItem2's image paths.
 * CachedBitmapLoadTask reaches cacheBitmap, which decodes a single path. Results are stored only
 * when non-null, and nothing here calls the listener; the tasks deliver from the caches
 * afterwards.
 */
package com.cloud.android.netdisk.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cloud.android.netdisk.model.FileItem2;
import com.cloud.android.netdisk.util.BitmapDecoder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Loads thumbnails on AsyncTasks into weakCache (weak references) or strongCache (direct
 * references). loadingPaths and decodingPaths mark paths being decoded so other tasks skip them.
 * The caches are synchronized maps: tasks fill them while LoaderCacheClearer empties them.
 */
public class ThumbnailLoader  {
	
	HashSet loadingPaths = new HashSet();

	private HashSet pendingPaths = new HashSet();

	HashSet decodingPaths = new HashSet();
	
	private Object lock = new Object();

	boolean loadEnabled = true;
	
	boolean showThumbnails = true;
	
	/**
	 * minPosition and maxPosition bound an inclusive position window that the tasks consult only
	 * when loadEnabled or showThumbnails is false.
	 */
	int minPosition = 0;
	
	int maxPosition = 0;

	Map weakCache = Collections.synchronizedMap(new HashMap());

	Map listCache = Collections.synchronizedMap(new HashMap());

	Map strongCache = Collections.synchronizedMap(new HashMap());
	
	public ThumbnailLoader(Context context) {

	}
	
	/**
	 * A FileItem2 with image paths always gets a composite built from all of them. That composite
	 * is returned only when the first path is empty; otherwise the first path is decoded at 200.
	 * With no item or no paths, path itself is decoded at 200.
	 */
	private Bitmap createBitmap(Context context, String path, FileItem2 item)
	{
	    Bitmap bitmap;
	    if (item != null) {
	      List list = item.getImagePaths();
	      String img;
	      if ((list != null) && (list.size() > 0)) {
	    	Bitmap composeBitmap = BitmapDecoder.getInstance().composeBitmap(context, list);
	        img = (String) list.get(0);
	        if(TextUtils.isEmpty(img)){
	        	bitmap = composeBitmap;
	        }else{
	        	bitmap = BitmapDecoder.getInstance().decodeFile(img,200);
	        }
	      }
	      else
	      {
	        bitmap = BitmapDecoder.getInstance().decodeFile(path,200);
	      }
	    }
	    else {
	        bitmap = BitmapDecoder.getInstance().decodeFile(path,200);
	    }
	    return bitmap;
	  }
	
	private Bitmap loadBitmapTracked(Context context, String path, FileItem2 item,boolean hasPosition)
	{
		// The path sits in decodingPaths only while createBitmap runs, so BitmapLoadTasks started
		// meanwhile skip it. If createBitmap throws, the remove is not reached and the path stays
		// marked.
		decodingPaths.add(path);
		Bitmap bitmap = createBitmap(context,path,item);
	    decodingPaths.remove(path);
	    return bitmap;
	}
	
	private Bitmap decodeBitmap(Context context, String path, boolean useThumbnail){
		Bitmap bitmap = null;
	    // true decodes through decodeThumbnail with 100 by 100 bounds; false decodes the file with
	    // 100.
	    if (useThumbnail)
	      bitmap = BitmapDecoder.getInstance().decodeThumbnail(context, path,100,100);
	    else
	        bitmap = BitmapDecoder.getInstance().decodeFile(path,100);
	    return bitmap;
	}
	
	private Bitmap loadAndTrack(Context context, String path, boolean hasPosition, boolean useThumbnail)
	  {
			try
		    {
		      // Marks the path for CachedBitmapLoadTask's loadingPaths check until the decode
		      // returns.
		      loadingPaths.add(path);
		    }
		    catch (IndexOutOfBoundsException indexException)
		    {
		      indexException.printStackTrace();
		    }
		    Bitmap bitmap = decodeBitmap(context, path, useThumbnail);
		    loadingPaths.remove(path);
		    return bitmap;
	  }
	
	void cacheBitmap(final Context context, final String path, final int position, boolean useThumbnail,final OnBitmapLoadedListener listener)
	  {
			Bitmap bitmap = loadAndTrack(context,path, position != -1, useThumbnail);
			// The WeakReference lets the bitmap be collected before the task's deliverResult reads
			// it back.
			if (bitmap != null)
		      weakCache.put(path, new WeakReference(bitmap));
	  }
	
	final void loadIntoStrongCache(final Context context, final String path, final FileItem2 item, int position, final OnBitmapLoadedListener listener)
	{
		Bitmap bitmap = loadBitmapTracked(context,path,item,position != -1);
	    if (bitmap != null)
	      strongCache.put(path, bitmap);
	}
	
	  
	public void clearCaches() {
		// System.gc is requested right after start, not after the clearer finishes.
		new Thread(new LoaderCacheClearer(this)).start();
		System.gc();
	}
	
	public void loadThumbnail(Context context, String path, FileItem2 item, int position, OnBitmapLoadedListener listener){
	    try{
	        // A rejected or unloadable task is printed and dropped, so the listener gets no call.
	        new BitmapLoadTask(this,context, path, item, position, listener).execute();
	    }
	    catch (RejectedExecutionException rejectedException)
	    {
	      rejectedException.printStackTrace();
	    }
	    catch (NoClassDefFoundError noClassDefFoundError)
	    {
	      noClassDefFoundError.printStackTrace();
	    }
	}
	
	public void loadWeakThumbnail(Context context,String path, String secondaryPath, int position, boolean useThumbnail, OnBitmapLoadedListener listener)
	{
	    try
	    {
	      new CachedBitmapLoadTask(this, context, path, position, Boolean.valueOf(useThumbnail), listener).execute();
	    }
	    catch (RejectedExecutionException rejectedException)
	    {
	      rejectedException.printStackTrace();
	    }
	}
	
}
