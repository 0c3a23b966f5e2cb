/*
 * One-shot thread that POSTs a given string, encoded as UTF-8, to the save-download-info URL along
 * with the shared user agent. It waits at most 5 seconds to connect and 10 seconds per read. It
 * reads the status code but takes no action on it, and it disconnects in the finally block.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.change.ChangeUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class ReportThread extends Thread {
	private String body = null;

	public ReportThread(String data) {
		this.body = data;
	}

	@Override
	public void run() {
		HttpURLConnection con = null;
		try {
			URL url = new URL(ChangeUtils.getSaveDownloadInfoUrl());
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("UA", ChangeManager.userAgent);
			con.setUseCaches(false);
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			con.connect();

			// 发送请求
			OutputStream out = con.getOutputStream();
			byte[] bytes = body.getBytes("UTF-8");
			out.write(bytes);
			out.flush();

			// Reading the response code completes the request; a success status is the only case
			// checked, and it does nothing further.
			int code = con.getResponseCode();
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				// 请求成功
				break;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// con is null when the URL could not be built or opened, so in that case there is
			// nothing to release.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
