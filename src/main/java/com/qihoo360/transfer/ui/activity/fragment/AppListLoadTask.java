/*
 * Loads the app list off the UI thread. First a spinning loading view is shown. The fragment's APK
 * scan then runs in the background and is retried while it returns nothing. On the UI thread the
 * result goes to the fragment's setList after the spinner is stopped and hidden. The fragment's
 * loadingView, scanApkFiles and setList are used in that order.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.util.ArrayList;
import java.util.List;

class AppListLoadTask extends AsyncTask<Void, Void, List<AppInfo>>
{
	final AppFragment fragment;

	AppListLoadTask(AppFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		if (fragment.loadingView != null)
		{
			// The pivot is the view's centre (0.5 of its own width and height), so the icon spins
			// in place. It makes one full turn every 1000 ms at constant speed and repeats without
			// end.
			RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatMode(Animation.RESTART);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());

			fragment.loadingView.startAnimation(rotate);
			fragment.loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params)
	{
		try
		{
			// Short delay before the first scan. An interruption is swallowed and the scan still
			// runs.
			Thread.sleep(200);
		}
		catch (Exception e)
		{
		}
		List<AppInfo> rawList = fragment.scanApkFiles();
		// Runs up to 5 extra scans, one second apart, while the list is empty. An empty result is
		// returned as it is after at least 200 ms + 5 × 1000 ms of sleeping.
		for (int i = 0; rawList.size() == 0 && i < 5; i++)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
			rawList = fragment.scanApkFiles();
		}

		// The items are copied into a new list, so setList receives a list object separate from
		// the one scanApkFiles returned.
		List<AppInfo> sanitizedList = new ArrayList<AppInfo>();

		for (AppInfo a : rawList)
		{
			sanitizedList.add(a);
		}

		return sanitizedList;

	}

	@Override
	protected void onPostExecute(List<AppInfo> result)
	{
		showApps(result);
	}

	protected void showApps(List<AppInfo> albums)
	{
		if (Config.debugMode)
		{
			Log.d("AppFragment", "成功加载App列表");
		}

		if (fragment.loadingView != null)
		{
			// Stops the endless rotation started in onPreExecute before the view is hidden.
			fragment.loadingView.clearAnimation();
			fragment.loadingView.setVisibility(View.GONE);
		}
		fragment.setList(albums);
	}

}
