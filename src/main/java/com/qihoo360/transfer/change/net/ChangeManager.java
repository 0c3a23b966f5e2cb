/*
 * Front end that app code uses to reach ChangeService. bindService starts and binds the service;
 * until ChangeServiceConnection sets bound, header changes are parked in pendingUrl and task calls
 * are dropped. Uploads and reports each run on a new thread, and the icon cache is given the same
 * callback.
 */
package com.qihoo360.transfer.change.net;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.qihoo360.transfer.change.DownloadItem;

public class ChangeManager
{
	/**
	 * Built by the constructor and sent as the UA header by PackageUploadThread; it stays empty
	 * until a ChangeManager has been created.
	 */
	public static String userAgent = "";
    String pendingUrl = null;
	ChangeCallback callback = null;
	private ImageCache iconLoader = null;
	boolean bound = false;
	ChangeService service = null;
	boolean connecting = false;

	private ServiceConnection connection = new ChangeServiceConnection(this);
	private Thread worker = null;

	private Context context = null;

	private static ChangeManager instance;

	/**
	 * Later calls return the first instance and ignore their callback argument.
	 */
	public static ChangeManager getInstance(ChangeCallback callback)
	{
		if(instance == null)
		{	    
			instance = new ChangeManager(callback);
		}
		return instance;
	}

	public ChangeManager(ChangeCallback callback)
	{
		this.callback = callback;
		this.context = this.callback.getContext();
		String sdkVersion = Build.VERSION.SDK;
		String model = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();

		userAgent = "Android" + sdkVersion + ";"+model+";"+deviceID +";2.12.4.15";

		iconLoader = ImageCache.getInstance();
		iconLoader.setListener(this.callback);
	}

	public Drawable loadIcon(DownloadItem appInfo)
	{
		return iconLoader.getDrawable(appInfo, appInfo.itemId);
	}

	public void bindService()
	{
		if(!bound)
		{
				Intent changeServiceIntent = new Intent(context, ChangeService.class);
				// Started as well as bound: onStartCommand registers the network receiver that
				// restarts the waiting downloads when the network comes back.
				context.startService(changeServiceIntent);
				context.bindService(changeServiceIntent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void uploadPackages(int mode)
	{
		Thread worker = new PackageUploadThread(callback,mode);
		worker.start();
	}

	public void setHeader(String url){
		if(bound)
		{
			service.setHeader(url);
		}else
		{
			pendingUrl = url;
		}
	}

	public void startWorker(){
	   worker = new ChangeWorkerThread(this);
	   worker.start();
	}

	public void notifyNetChanged(int type){
	   if(bound){
		   service.onNetworkChanged(type);
	   }
	}
	public void sendRequest(String request){
		Thread worker = new ReportThread(request);
		worker.start();
	}

	public void flushIcons()
	{
		if(iconLoader != null)
		{
			iconLoader.shutdown();
		}
	}

	/**
	 * Task calls are lost while the service is not bound, since bound only turns true inside
	 * onServiceConnected, some time after bindService has returned.
	 */
	public void startTask(DownloadItem item)
	{
		if(bound)
		{
			service.startTask(item);
		}
	}

	/**
	 * stopTask maps to the service's abortTask and cancelTask to its stopTask; both cancel the
	 * item's Future and bump ChangeService.changeCount.
	 */
	public void stopTask(DownloadItem item)
	{
		if(bound)
		{
			service.abortTask(item);
		}
	}

	public void cancelTask(DownloadItem item)
	{
		if(bound)
		{
			service.stopTask(item);
		}
	}

	public void removeTask(DownloadItem item)
	{
		if(bound)
		{
			service.removeTask(item);
		}
	}
}
