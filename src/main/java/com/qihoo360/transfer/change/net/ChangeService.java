/*
 * Android service that keeps running downloads in a map from item id to Future and feeds new ones
 * to the shared DownloadManager pool. startDownloads asks the callback for all items and submits
 * the unfinished ones in state 1; it runs on each start command, on network change and when the
 * map drains. The static networkType and changeCount are read by every DownloadTask, and a bump of
 * changeCount makes running tasks ask the callback again whether to go on.
 */
package com.qihoo360.transfer.change.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.change.ChangeController;
import com.qihoo360.transfer.change.ChangeUtils;
import com.qihoo360.transfer.change.DownloadItem;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class ChangeService extends Service
{
	static String TAG = "ChangeService";
	/**
	 * Set from ChangeUtils in onCreate; -1 makes startDownloads do nothing.
	 */
	public   static int networkType=-1;
	/**
	 * DownloadTask only compares it with the last value it saw; starting at -1 equals a new task's
	 * lastCounter, so no re-check happens until the first bump.
	 */
	public   static int changeCount =-1;
	private ChangeCallback callback;
	/**
	 * Guarded by lock; an id held here keeps startTask from submitting the same item twice.
	 */
	private ArrayMap tasks = new ArrayMap();
	private DownloadManager downloader = null;

	private String header = "";
	private Object lock= new Object();
	private BroadcastReceiver networkReceiver = new NetChangeReceiver(this);

	private void registerNetReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetReceiver()
	{
		unregisterReceiver(networkReceiver);
	}

	@SuppressWarnings("unchecked")
	public void startDownloads()
	{
		if(networkType==-1){
			return;
		}
		ArrayList<DownloadItem> items = callback.queryTasks(null);
		if(items == null || items.size()==0)
		{
			return;
		}
		int count = items.size();
		if(downloader == null)
		{
			downloader = DownloadManager.getInstance(callback);
		}
		for(int i = 0; i < count; ++i)
		{
			DownloadItem item = items.get(i);
			// stage 30: finished, state 1: started
			if(item.stage != 30){
				if(item.state == 1 && item != null)
				{
					startTask(item);
				}
			}
		}
	}
	public  void onNetworkChanged(int NetState) {
		  changeCount++;
		  // a download's network choice changed: the ones that stopped waiting may go on
		  startDownloads();
     }
	@SuppressWarnings("unchecked")
	public void startTask(DownloadItem item)
	{


	if(item != null && item.state == 1)
	{
		if(downloader == null)
		{
			downloader = DownloadManager.getInstance(callback);
		}
		synchronized (lock)
		{
		// If submitDownload returns null the id is not recorded, so a later startDownloads will
		// try the item again.
		if(tasks.containsKey(item.itemId) == false)
		{
			Future handle = downloader.submitDownload(item);
			if(handle != null)
			{
				tasks.put(item.itemId,handle);
			}
		}
		}
	}
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	@SuppressWarnings("unchecked")
	public void stopTask(DownloadItem item)
	{
		synchronized (lock)
		{
		if(tasks.containsKey(item.itemId))
		{
			Future handle = (Future) tasks.get(item.itemId);
			// cancel(true) interrupts the worker thread; the download loop reacts to the
			// changeCount bump below, which makes every running task re-ask getNetState on its
			// next chunk.
			handle.cancel(true);
			tasks.remove(item.itemId);
		}
		changeCount++;
		}
	}

	@SuppressWarnings("unchecked")
	public void abortTask(DownloadItem item)
	{
		synchronized (lock)
		{

		if(tasks.containsKey(item.itemId))
		{
			Future handle = (Future) tasks.get(item.itemId);
			handle.cancel(true);
			tasks.remove(item.itemId);
		}
		changeCount++;
		}

	}

	@SuppressWarnings("unchecked")
	public void removeTask(DownloadItem item)
	{
		if(item != null)
		{
			synchronized (lock)
			{
			if(tasks.containsKey(item.itemId))
			{
				// The Future is dropped without being cancelled; startDownloads runs while lock is
				// held, and the nested startTask re-enters the same monitor.
				Future handle = (Future) tasks.get(item.itemId);
				 tasks.remove(item.itemId);

				// A task that failed (stage 60) is not started again at once, or it would fail
				// again in a loop; the network receiver starts it when the network changes.
				if(tasks.size() == 0 && item.stage != 60)
				{
					startDownloads();
				}
			}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder(this);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		callback = ChangeController.getInstance(getApplicationContext());
		networkType=ChangeUtils.getNetworkType(getApplicationContext());
	}

	@Override
	public void onDestroy()
	{
		unregisterNetReceiver();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		registerNetReceiver();
		startDownloads();
		return super.onStartCommand(intent, flags, startId);
	}
}
