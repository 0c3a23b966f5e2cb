/*
 * Process-wide pool that runs DownloadTask jobs on two fixed threads, so at most two downloads
 * transfer at once and later ones wait in the executor queue.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.DownloadItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

 public class  DownloadManager
 {
	private ChangeCallback callback;
	private  ExecutorService executor;
	public static  DownloadManager   instance;



    String TAG = "ChangeDownLoadAPP";
	public DownloadManager(ChangeCallback callback)
	{
		  Log.d(TAG, "init ChangeDownLoadAPP");
		this.callback = callback;
		executor = Executors.newFixedThreadPool(2);
	}


	/**
	 * The first caller's callback is the one every task gets; later arguments are ignored.
	 */
	public   synchronized static  DownloadManager getInstance(ChangeCallback callback){
		 if( instance==null){
			 instance=new DownloadManager(callback);
		 }
         return instance ;
	}


	public Future submitDownload(DownloadItem item)
	{
		DownloadTask task = new DownloadTask( this,item, callback);
		Future handle = null;
	    try
	    {
	    	if(executor == null)
	    	{
	    		executor = Executors.newFixedThreadPool(2);
	    	}
	        // Any exception from submit is swallowed and null is returned; ChangeService then
	        // leaves the item out of its task map.
	        handle = executor.submit(task);
	    }
	    catch(Exception ep){
	    }
	    return handle;
	}
}
