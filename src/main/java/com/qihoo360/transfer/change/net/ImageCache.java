/*
 * Singleton that looks for an item image first in a map of soft references, then in a cached file,
 * and otherwise queues a download on a two-thread pool. getDrawable checks memory and then
 * loadDrawableFile, and only when both miss does it submit a DrawableLoadTask. That task calls
 * downloadFile and notifies the listener with the item's position, so the caller can ask again
 * once the file exists. shutdown stops the pool, and any later miss then returns null without
 * queuing work.
 */
package com.qihoo360.transfer.change.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.qihoo360.transfer.change.ChangeUtils;
import com.qihoo360.transfer.change.DownloadItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步缓存图片工具类。 getInstance()返回一个实例。 getDrawable(DownloadItem item,
 * int position)返回缓存的Drawable对象，如果没缓存，则返回null并启动异步下载图片的线程。
 * 线程下载完成后，会回调setListener()设置的ChangeCallback。
 */
public class ImageCache {
	public static ImageCache instance = null;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	private HashMap drawableCache = null;
	private ExecutorService executor = null;
	private boolean running = true;
	private Handler handler = null;

	public Drawable getDrawable(DownloadItem item, int position) {
		if (executor == null) {
			// Created on first use; the two threads limit how many downloads run at once.
			executor = Executors.newFixedThreadPool(2);
		}
		if (drawableCache == null) {
			drawableCache = new HashMap();
		}

		Drawable drawable = null;
		// An item with a null or empty URL skips every lookup and gets null.
		if (item.originalUrl != null && !item.originalUrl.equals("")) {
			// The VM may clear soft references under memory pressure; a cleared entry reads as
			// null and falls through to the file lookup.
			SoftReference softReference = (SoftReference) drawableCache
					.get(item.originalUrl);
			if (softReference != null) {
				drawable = (Drawable) softReference.get();
			}

			if (drawable == null) {
				drawable = loadDrawableFile(item.originalUrl);
				if (drawable != null) {
					drawableCache.put(item.originalUrl, new SoftReference(
							drawable));
				} else {
					if (!running) {
						return null;
					}
					// Each miss queues a new task, so repeated calls for the same uncached URL can
					// queue it more than once.
					executor.execute(new DrawableLoadTask(this, item, position));
				}
			}
		}
		return drawable;
	}

	public void setListener(ChangeCallback listener) {
		this.listener = listener;
	}

	protected boolean downloadFile(String originalUrl) {
		boolean result = false;
		// The cache file name is the text after the last slash, for example a/b/c.png gives c.png;
		// a URL with no slash is used whole.
		String filePath = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
		// A relative path becomes a full URL made of the download prefix and a filePath parameter.
		if (!originalUrl.startsWith("http")) {
			originalUrl = ChangeUtils.getDownloadUrlPrefix() + "filePath=" + originalUrl;
		}
		URL url = null;

		File file = new File(ChangeUtils.getCachePath(filePath));
		// Any earlier file is removed first, so the download starts from an empty file.
		if (file.exists()) {
			file.delete();
		}
		// 创建连接
		try {
			url = new URL(originalUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("UA", ChangeManager.userAgent);
			InputStream inputStream = conn.getInputStream();
			file.createNewFile();
			InputStream in = new BufferedInputStream(inputStream);
			OutputStream out = new FileOutputStream(file);

			int size = 0;
			byte[] buf = new byte[1024];
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}

			out.flush();
			out.close();
			in.close();
			inputStream.close();
			// This is reached only after the whole body has been written, so any exception leaves
			// the result false.
			result = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}


	ChangeCallback listener;

	protected Drawable loadDrawableFile(String filePath) {
		Drawable d = null;
		if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
			// Keeps the text from the last slash onward, for example a/b.png gives /b.png; with no
			// slash the whole path is kept.
			filePath = filePath.substring(Math.max(filePath.lastIndexOf("/"), 0));
			File file = new File(ChangeUtils.getCachePath(filePath));
			if (file.exists()) {
				InputStream is = null;
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// createFromStream gives null when the data cannot be decoded, and getDrawable
				// treats that as a miss.
				d = Drawable.createFromStream(is, "src");
			}
		}
		return d;
	}

	public void shutdown() {
		// Cleared before the pool stops, so getDrawable stops queuing; shutdownNow also interrupts
		// downloads already running.
		running = false;
		if (executor != null) {
			executor.shutdownNow();
		}
	}
}
