/*
 * Background POST of the installed package names to a server list URL chosen by mode, whose reply
 * goes to the callback. buildPackageJson makes a JSON object with the names under packageName and,
 * unless mode is 1, the callback's template under templetName; run sends it as the request body
 * with the shared user agent and passes the whole response text to isPackageAllowed.
 * onUploadResult is called once: with that answer on success, or false on any failure.
 */
package com.qihoo360.transfer.change.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo360.transfer.change.ChangeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUploadThread extends Thread
{
	private ChangeCallback callback = null;
	private Context context = null;
	private int mode = 0;

	public PackageUploadThread(ChangeCallback callback, int mode)
	{
		this.context = callback.getContext();
		this.callback = callback;
		this.mode = mode;
	}

	protected String buildPackageJson(int mode)
	{
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pis = pm.getInstalledPackages(0);

		JSONObject json = new JSONObject();
		JSONArray list = new JSONArray();
		for(PackageInfo pi : pis)
		{
			list.put(pi.applicationInfo.packageName);
		}

		// With no installed packages this returns null, so run fails at data.getBytes and lands in
		// the Throwable branch, which reports false and rethrows.
		if(list.length() > 0)
		{
			try
			{
				if(mode != 1)
				{
					json.put("templetName", callback.getTemplate(mode));
				}
				json.put("packageName", list);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return json.toString();
		}else{
			return null;
		}

	}

	@Override
	public void run()
	{
		boolean canDownload;
		HttpURLConnection connection = null;
		OutputStream reqStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader br = null;
		try
		{
			String urlStr = ChangeUtils.getValidFileListUrl();
			// Mode 1 picks the recommend list, mode 2 the template-name list; any other mode keeps
			// the valid file list URL.
			if(mode == 1){
				 urlStr = ChangeUtils.getRecommendListUrl();
			}

			if(mode == 2){
				 urlStr = ChangeUtils.getFileListByTempletNameUrl();
			}


			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setRequestProperty("UA", ChangeManager.userAgent);
			connection.setUseCaches(false);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.connect();

			String data = buildPackageJson(mode);

			reqStream = connection.getOutputStream();
			reqStream.write(data.getBytes("UTF-8"));
			reqStream.flush();
			// A non-200 reply reports false without reading the body.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				connection.disconnect();
				callback.onUploadResult(false);
				return;
			}
			inputStreamReader = new InputStreamReader(connection.getInputStream());
			br = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder("");
			String line = null;
			// readLine strips line breaks, so the reply is joined into one string without them.
			while((line = br.readLine())!= null)
			{
				sb.append(line);
			}
			String json = sb.toString();
			canDownload = callback.isPackageAllowed(json);

		}
		catch(ConnectTimeoutException ctex)
		{
			ctex.printStackTrace();
			callback.onUploadResult(false);
			return;
		}
		catch(MalformedURLException mex)
		{
			mex.printStackTrace();
			callback.onUploadResult(false);
			return;
		}
		catch(IOException ioex)
		{
			// Timeouts from the 5000 and 10000 ms limits set above arrive here as
			// SocketTimeoutException, which is an IOException.
			ioex.printStackTrace();
			callback.onUploadResult(false);
			return;
		}
		catch(Throwable t)
		{
			callback.onUploadResult(false);
			throw t;
		}

		callback.onUploadResult(canDownload);
	}
}
