/*
 * Runnable that asks a server for download details of apps and reports back through a
 * ResultHandler using message codes. It returns at once when TransferApplication.initialized is
 * set. Request type 10005 looks up the given pipe-separated package names and answers with a new
 * NetAppInfo list. Any other type is turned into 10001, which looks up DownloadConfig's package
 * names and fills DownloadConfig's own app list in place. Failures send 10002 for an empty name
 * list and 10003 otherwise.
 */
package com.qihoo360.transfer.download.net;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class DownloadUrlTask implements Runnable {

	private ResultHandler handler = null;
	private String pkgName = null;
	private int requestType = 0;

	
	public DownloadUrlTask(String pkgName, ResultHandler mHandler,int requestType) {
		this.pkgName = pkgName;
		handler = mHandler;
		this.requestType = requestType;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void run() {
		if(TransferApplication.initialized){
			return;
		}
		// For example, a task built with type 10004 and any pkgName runs as 10001 with
		// DownloadConfig.getPackageNames(). The constructor's pkgName only matters for 10005.
		if(requestType != 10005){
			requestType = 10001;
			pkgName = DownloadConfig.getPackageNames();
		}
		String result = "";
		DataOutputStream out = null;
		BufferedReader in = null;
		if(TextUtils.isEmpty(pkgName)){
			Log.e("ConnectUrl", "[run error]pkgName 空");
			handler.sendEmptyMessage(10002);
			return;
		}
		try {
			Log.i("DOWNLOAD_COMMON", "[pkgName] :" + pkgName);
			// 1.新建URL对象
			URL url = new URL(DownloadConfig.urlPrefix + pkgName
					+ DownloadConfig.urlSuffix);
			// 2.打开连接，强制转换为HttpUrlConnection
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// The package list travels in the URL, between DownloadConfig.urlPrefix and urlSuffix.
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setConnectTimeout(8000);
			con.setReadTimeout(10000);
			con.connect();

			// Opens and closes the request stream without writing to it, so the POST body is
			// empty.
			out = new DataOutputStream(con.getOutputStream());
			out.flush();
			out.close();

			if (con.getResponseCode() == 200) {
				// 3.得到服务器端返回的输入流.并进行解码读取
				in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String result_line = null;
				// Lines are concatenated with no separator between them.
				while ((result_line = in.readLine()) != null) {
					result += result_line;
				}
				Log.i("DOWNLOAD_COMMON", "[result line is ]=" + result);
				in.close();
				con.disconnect();
			} else {
				Log.e("CommonTag",
						"[RespCode]" + con.getResponseCode() + "[RespMsg]" + con.getResponseMessage());
				// A non-200 answer sends a bare 10003, without the fallback app list that the
				// later failure paths attach.
				handler.sendEmptyMessage(10003);
				con.disconnect();
				return;
			}
		} catch (UnknownHostException e1) {
			// Leaves result empty, so the code below sends 10003 with DownloadConfig's list.
			Log.e("DOWNLOAD_COMMON", "[ERROR]UnknownHostException");
		}catch (Exception e) {
			// Makes result non-empty, so parsing it as JSON then throws and ends in the 10003
			// catch of whichever branch runs, for example after a read timeout.
			result = "ERROR  " + e.toString();
			Log.e("DOWNLOAD_COMMON", "[ERROR]" + e.toString());
		}
		
		if (TextUtils.isEmpty(result)) {
			Log.e("", "SingleProject返回空");
			Message msg = handler.obtainMessage();
			msg.what = 10003;
			msg.obj = DownloadConfig.getAppInfoList();
			handler.sendMessage(msg);
		}else {
			if(requestType == 10005){
				try {
					JSONObject jsonAll = null;
					JSONObject json0 = null;
					jsonAll = new JSONObject(result);	
					// Splits on a literal pipe. For example, "com.a|com.b" yields two entries, and
					// each gets a NetAppInfo in the result even when the response has no key for
					// it.
					String[] names = pkgName.split("\\|");
					String string = "";
					String downUrl = "";
					List<NetAppInfo> downloadAppInfolist2 = new ArrayList<NetAppInfo>();
					for(int i = 0;i<names.length;i++){
						NetAppInfo netAppInfo2 = new NetAppInfo();
						netAppInfo2.packageName = names[i];
						// Response keys are looked up in lower case here, while the 10001 branch
						// uses the package name unchanged.
						if(jsonAll.has(netAppInfo2.packageName.toLowerCase())){
							string = jsonAll.getString(netAppInfo2.packageName.toLowerCase());
							json0 = null;
							// Each entry's value is itself JSON text and is parsed again. Fields
							// are filled only when it has download_urls, and a missing apk_sizes
							// or other key throws into the catch below.
							json0 = new JSONObject(string);
							if (jsonAll != null && json0 != null) {
								if (json0.has("download_urls")) {
									downUrl = json0
											.getString("download_urls");
									netAppInfo2.downloadUrl = downUrl;
									netAppInfo2.size = json0.getLong("apk_sizes");
									netAppInfo2.iconUrl = json0.getString("logo_url");
									netAppInfo2.versionName = json0.getString("version_name");
									netAppInfo2.versionCode = json0.getString("version_code");
									netAppInfo2.name = json0.getString("soft_name");
								}
							}
							Log.e("JSON_RESULT", netAppInfo2.packageName + "[downUrl]"
									+ downUrl);
						}else{
							Log.e("JSON_RESULT", "[NO Have]" + netAppInfo2.packageName);
						}
						downloadAppInfolist2.add(netAppInfo2);
					}
					Message msg = handler.obtainMessage();
					msg.what = 10005;
					msg.obj = downloadAppInfolist2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("", "添加异常:" + e.getMessage());
					handler.sendEmptyMessage(10003);
				}
			}else{
				try {
					JSONObject jsonAll = null;
					JSONObject json0 = null;
					jsonAll = new JSONObject(result);
					List<NetAppInfo> downloadAppInfolist = DownloadConfig
							.getAppInfoList();
					String string = "";
					String downUrl = "";
					// Updates the NetAppInfo objects in DownloadConfig's list directly, so that
					// same list is what the handler receives.
					for (NetAppInfo netAppInfo : downloadAppInfolist) {
						if (jsonAll.has(netAppInfo.packageName)) {
							string = jsonAll.getString(netAppInfo.packageName);
							json0 = null;
							json0 = new JSONObject(string);
							if (jsonAll != null && json0 != null) {
								if (json0.has("download_urls")) {
									downUrl = json0
											.getString("download_urls");
									netAppInfo.downloadUrl = downUrl;
									netAppInfo.size = json0.getLong("apk_sizes");
									netAppInfo.iconUrl = json0.getString("logo_url");
									netAppInfo.versionName = json0.getString("version_name");
									netAppInfo.versionCode = json0.getString("version_code");
									netAppInfo.name = json0.getString("soft_name");
								}
							}
							Log.e("JSON_RESULT", netAppInfo.packageName + "[downUrl]"
									+ downUrl);
						} else {
							Log.e("JSON_RESULT", "[NO Have]" + netAppInfo.packageName);
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = 10001;
					msg.obj = downloadAppInfolist;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("", "添加异常:" + e.getMessage());
					Message msg = handler.obtainMessage();
					msg.what = 10003;
					msg.obj = DownloadConfig.getAppInfoList();
					handler.sendMessage(msg);
				}
			}
		}
	}
}
