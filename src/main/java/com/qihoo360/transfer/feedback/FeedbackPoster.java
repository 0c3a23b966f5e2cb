/*
 * Uploads one feedback report as a multipart HTTP POST and reports whether the server answered
 * 200. submitFeedback checks TransferApplication.initialized and calls postForm. postForm appends
 * network details to the message, builds the query URL, adds JSON parts for the reporter and the
 * description, and zips any attachments into a temporary archive. If the archive is still over 10
 * MiB after a second try, the files are attached one by one instead. The temporary archive is
 * deleted and the client's connection manager shut down when the try block exits.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.dalrira.http.HttpClientFactory;
import com.dalrira.http.util.UrlBuilder;
import com.dalrira.sdk.base.util.DeviceUtils;
import com.dalrira.zip.ZipCompressor;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FeedbackPoster {
	@SuppressWarnings("unchecked")
	private int postForm(String feedMsg, String feedbackType, String subject, String passiveId, Context context, List attachments, String filename) {
		// -1 means failure; any HTTP status received, including non-200 ones, is passed up
		// unchanged.
		int res = -1;
		// When the flag is set, the method returns before any logging or network work.
		if (TransferApplication.initialized) {
			return -1;
		}

		Log.info("CustomerLogic", "postForm: feedMsg " + feedMsg + " feedbackType: " + feedbackType + 
				" subject: " + subject + " passiveId " + passiveId + " filename: " + filename + " attachments size: " + ((attachments != null) ? attachments.size() : 0));
		
		// On Wi-Fi the SSID and link speed are appended, e.g. ",wifiinfo:" + SSID + " ;LinkSpeed:
		// 72". Otherwise, general network info is appended only when passiveId is empty.
		if (DeviceUtils.isWifiConnected(context)) {
			WifiManager wifimanage=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo= wifimanage.getConnectionInfo();
			String wifiName = wifiinfo.getSSID() + " ;LinkSpeed: " + wifiinfo.getLinkSpeed();
			feedMsg += ",wifiinfo:" + wifiName;
		} else {
			if (TextUtils.isEmpty(passiveId)) {
				feedMsg += ",netinfo:" + DeviceUtils.getNetworkInfo(context);
			}
		}

		StringBuffer sb = new StringBuffer();
		// The URL carries the app's version name, a fixed uid, the feedback type, and passiveId as
		// rid.
		sb.append(UrlBuilder.getFeedbackUrl()).append("/feedback?method=report&ver=")
				.append(DeviceUtils.getVersionName(context)).append("&uid=")
				.append("transfer_support_uid")
				.append("&type=").append(feedbackType).append("&rid=")
				.append(passiveId);
		
		// Makes sure the name ends in .zip: an empty name becomes "feedback.zip", "logs" becomes
		// "logs.zip", and "logs.zip" stays as it is.
		if (TextUtils.isEmpty(filename)) {
			filename = "feedback.zip";
		} else {
			if (!filename.endsWith(".zip")) {
				filename += ".zip";
			}
		}

		HttpClientFactory httpClientFactory = new HttpClientFactory(context,
				FeedbackPoster.class);
		HttpPost httpPost = new HttpPost(sb.toString());
		DefaultHttpClient file = null;

		String dirString = TransferFileUtils.getTransferFolder().getAbsolutePath();
		// This is the same path the zip is written to below, so tempFile refers to the archive.
		File tempFile = new File(dirString + filename);
		boolean ZipOut = false;
		
		try {
			file = httpClientFactory.createClient();
			// This sets a JVM-wide system property, so keep-alive is turned off for other HTTP
			// connections in the process as well.
			System.setProperty("http.keepAlive", "false");
			httpClientFactory.configureHeaders(file);
			
			MultipartEntity partEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			JSONObject feedbackInfo = new JSONObject();
			feedbackInfo.put("uid", "360"); 
			feedbackInfo.put("telnum", "");
			feedbackInfo.put("email", "");
			feedbackInfo.put("unixtime", System.currentTimeMillis());
			// The feedbackinfo part uses StringBody's default charset, while descinfo below, which
			// holds the user's text, is set to UTF-8.
			partEntity.addPart("feedbackinfo", new StringBody(feedbackInfo.toString().trim()));

			JSONObject descInfo = new JSONObject();
			descInfo.put("subject", subject);
			descInfo.put("descmsg", feedMsg);
			partEntity.addPart("descinfo", new StringBody(descInfo.toString().trim(), Charset.forName("UTF-8")));

			// No file part is added when attachments is null or empty, and paths that no longer
			// exist are skipped.
			if (attachments != null && attachments.size() > 0) {

				ZipCompressor zc = new ZipCompressor();

				ArrayList filesList = new ArrayList();
				for (int i = 0; i < attachments.size(); i++) {
					File sFile = new File((String) attachments.get(i));
					if (sFile.exists()) {
					    filesList.add(sFile);
					}
				}

				zc.zipFiles(filesList, dirString + filename);

				// The limit is 10 MiB, i.e. 10,485,760 bytes. An oversized archive is deleted and
				// rebuilt once; if the rebuilt one is still over the limit, ZipOut switches to
				// per-file upload.
				if (tempFile.length() > 1024 * 1024 * 10) {
					Log.error("CustomerLogic", "temp File large than 10*1024*1024....amazing! fileName is: " + tempFile.getAbsolutePath());
					tempFile.delete();
					zc.zipFiles(filesList, dirString + filename);
					if (tempFile.length() > 1024 * 1024 * 10) {
						Log.error("CustomerLogic", "temp File large than 10*1024*1024 twice!....amazing! fileName is: " + tempFile.getAbsolutePath());
						ZipOut = true;
						tempFile.delete();
					} else {
						ZipOut = false;
					}
				} else {
					ZipOut = false;
				}

				if (ZipOut) {
					// archive still too large: send the files one by one, dropping the oversized ones
					for (int i = 0; i < filesList.size(); i++) {
						File filed = (File) filesList.get(i);
						// In the fallback, files over 2 MiB (2,097,152 bytes) are left out; the
						// caller's file stays on disk. Part names keep the list index, so the
						// numbering can have gaps.
						if (filed.length() > 1024 * 1024 * 2) {
							Log.error("CustomerLogic", "temp File large than 2*1024*1024 !....amazing! fileName is: " + filed .getAbsolutePath());
						} else {
							FileBody fileBody = new FileBody((File) filesList.get(i));
							partEntity.addPart("file" + i, fileBody);
						}
					}
				} else {
					// In the usual case the whole archive goes as a single part named "file1".
					FileBody fileBody = new FileBody(tempFile);
					partEntity.addPart("file1", fileBody);
				}
			}
			httpPost.setEntity(partEntity);
			// execute blocks until the response arrives; any exception, whether from JSON, zipping
			// or I/O, leads to -1.
			res = file.execute(httpPost).getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.error("CustomerLogic", "postNewForm", e);
			res = -1;
		} finally {
			// The delete runs whether or not the archive was ever created.
			tempFile.delete();
			if (file != null && file.getConnectionManager() != null) {
				file.getConnectionManager().shutdown();
			}
		}
		return res;
	}

	public synchronized int submitFeedback(Context context, String passiveId, String feedbackType, String subject, String feedMsg, List attachments, String filename) {
		// Type "00" forces passiveId to "0", so rid is "0", and because it is non-empty, network
		// info is not added when off Wi-Fi.
		if ("00".equals(feedbackType)) {
			passiveId = "0";
		}

		int res = -1;
		if (!TransferApplication.initialized) {
			res = postForm(feedMsg, feedbackType, subject, passiveId, context, attachments, filename);
		}

		// Status 200 maps to 0, and everything else, including -1, maps to -1.
		return (res == HttpStatus.SC_OK) ? 0 : -1;
	}
}
