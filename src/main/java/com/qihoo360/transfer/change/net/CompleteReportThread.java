/*
 * Empties the pending id list of a CompleteIdQueue in an endless loop and posts each id as a JSON
 * object to the download callback URL. The list is shared with the queue, and the code locks it
 * only around each add and each remove. When the list is empty, the thread sleeps half a second
 * before it checks again. Each id is removed before it is sent, so an id is attempted once and
 * then dropped whatever the outcome.
 */
package com.qihoo360.transfer.change.net;

import com.qihoo360.transfer.change.ChangeUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class CompleteReportThread extends Thread {
	CompleteReportThread(CompleteIdQueue completeIdQueue) {
		queue = completeIdQueue;
	}

	final CompleteIdQueue queue;

	@Override
	public void run() {
		while (true) {
			if (queue.pendingIds.size() > 0) {
				OutputStream out = null;
				HttpURLConnection conn = null;
				BufferedInputStream bufferedInputStream = null;
				ByteArrayOutputStream outputStream = null;
				int itemId = 0;
				synchronized (queue.pendingIds) {
					// Takes the oldest entry, so ids are reported in the order they were added.
					itemId = (Integer) queue.pendingIds.remove(0);
				}
				try {
					URL url = new URL(ChangeUtils.getDownloadCallbackUrl());
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.connect();

					out = conn.getOutputStream();
					JSONObject object = new JSONObject();
					object.put("fileId", itemId);
					// The body is the JSON text, for example {"fileId":7}, encoded as UTF-8 even
					// though the declared type is octet-stream.
					byte[] bytes = object.toString().getBytes("UTF-8");
					out.write(bytes);

					bufferedInputStream = new BufferedInputStream(
							conn.getInputStream());
					outputStream = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int count = 0;
					// Reads the whole reply until end of stream; the decoded text is kept only in
					// a local variable.
					while ((count = bufferedInputStream.read(buf)) != -1) {
						outputStream.write(buf, 0, count);
					}
					String result = outputStream.toString("UTF-8");
				} catch (Exception e1) {
				} finally {
					// Each stream is closed in its own try, so a failing close does not skip the
					// ones after it.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
					if (bufferedInputStream != null) {
						try {
							bufferedInputStream.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						try {
							conn.disconnect();
						} catch (Exception e) {
						}
					}
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
