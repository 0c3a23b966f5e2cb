package com.qihoo360.mobilesafe.businesscard.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.ScanPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the videos of MediaStore and decodes images and video thumbnails at a reduced size.
 */
public class BitmapDecoder {

	/** Videos of the last load whose file is missing or empty, so they cannot be sent. */
	public static int unsupportedCount = 0;

	/**
	 * Every video of MediaStore, newest first; with needCover each carries a thumbnail.
	 */
	public static ArrayList load(ContentResolver cr, boolean needCover) {
		ArrayList videos = new ArrayList();
		int unsupported = 0;
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");
			if (cur != null) {
				while (cur.moveToNext()) {
					VideoItem item = VideoItem.fromCursor(cur, cr, needCover);
					if (TextUtils.isEmpty(item.path)) {
						continue;
					}
					File file = new File(item.path);
					if (!file.exists() || file.length() == 0) {
						unsupported++;
						continue;
					}
					videos.add(item);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		unsupportedCount = unsupported;
		return videos;
	}

	/**
	 * Asks the media scanner to index the video folders again.
	 */
	public static void refresh(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		for (Object dir : ScanPaths.videoDirs) {
			if (((File) dir).exists()) {
				paths.add(((File) dir).getPath());
			}
		}
		File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		if (movies != null && movies.exists()) {
			paths.add(movies.getPath());
		}
		if (paths.size() > 0) {
			MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
		}
	}

	/**
	 * The video's MediaStore thumbnail scaled to fit width x height; null when there is none.
	 */
	public static Bitmap loadVideoThumbnail(ContentResolver cr, long id, int width, int height) {
		Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(cr, id,
				MediaStore.Video.Thumbnails.MINI_KIND, null);
		if (thumb == null) {
			return null;
		}
		if (thumb.getWidth() <= width && thumb.getHeight() <= height) {
			return thumb;
		}
		float scale = Math.min((float) width / thumb.getWidth(), (float) height / thumb.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(thumb, Math.max(1, Math.round(thumb.getWidth() * scale)),
				Math.max(1, Math.round(thumb.getHeight() * scale)), true);
		if (scaled != thumb) {
			thumb.recycle();
		}
		return scaled;
	}

	/**
	 * Decodes the image file sampled down by powers of two until it fits width x height; null when
	 * the file cannot be decoded.
	 */
	public static Bitmap decode(String path, int width, int height) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
