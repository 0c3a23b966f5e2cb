package com.qihoo360.mobilesafe.businesscard.settings;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the current wallpaper to the file "wallpaper" in the cache folder, and sets a received
 * wallpaper file on the new phone.
 */
public class WallpaperStore {

	/**
	 * Writes the current wallpaper as PNG and returns the file's path; null when there is no
	 * wallpaper or it cannot be written.
	 */
	public static String getWallpaperPath() {
		TransferApplication app = TransferApplication.getInstance();
		if (app == null) {
			return null;
		}
		OutputStream out = null;
		try {
			Drawable drawable = WallpaperManager.getInstance(app).getDrawable();
			if (drawable == null) {
				return null;
			}
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				int width = Math.max(1, drawable.getIntrinsicWidth());
				int height = Math.max(1, drawable.getIntrinsicHeight());
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
			File file = TransferFileUtils.getWallpaperFile();
			out = new BufferedOutputStream(new FileOutputStream(file, false));
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return null;
			}
			out.flush();
			return file.getPath();
		} catch (Exception e) {
			Log.e("WallpaperStore", "getWallpaperPath", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sets the file as the wallpaper; false when it is missing or cannot be set.
	 */
	public static boolean restoreWallpaper(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			WallpaperManager.getInstance(TransferApplication.getInstance()).setStream(in);
			return true;
		} catch (Exception e) {
			Log.e("WallpaperStore", "restoreWallpaper", e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
