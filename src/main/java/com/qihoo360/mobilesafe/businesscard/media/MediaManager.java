package com.qihoo360.mobilesafe.businesscard.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.ScanPaths;
import com.qihoo360.mobilesafe.businesscard.settings.RingtoneSetter;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Reads the audio files of MediaStore and the documents in the known e-book folders, and gets and
 * sets the phone's default sounds.
 */
public class MediaManager {

	/** Audio rows of the last load whose file is missing or empty, so they cannot be sent. */
	public static int unsupportedCount = 0;

	/**
	 * Asks the media scanner to index the e-book folders again.
	 */
	public static void reload(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		for (Object dir : ScanPaths.ebookDirs) {
			if (((File) dir).exists()) {
				paths.add(((File) dir).getPath());
			}
		}
		if (paths.size() > 0) {
			MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
		}
	}

	/**
	 * Every audio file of MediaStore, by title, all checked. Missing or empty files are left out and
	 * counted in unsupportedCount.
	 */
	public static ArrayList loadBookmarks(ContentResolver cr) {
		ArrayList audios = new ArrayList();
		int unsupported = 0;
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Audio.Media.TITLE);
			if (cur != null) {
				while (cur.moveToNext()) {
					AudioFile audio = AudioFile.fromCursor(cur);
					if (TextUtils.isEmpty(audio.path)) {
						continue;
					}
					File file = new File(audio.path);
					if (!file.exists() || file.length() == 0) {
						unsupported++;
						continue;
					}
					audio.status = 1;
					audios.add(audio);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		unsupportedCount = unsupported;
		return audios;
	}

	/**
	 * The documents found in the e-book folders (ScanPaths.ebookDirs, one level of subfolders),
	 * whose extension is in ScanPaths.ebookExtensionSet. Backup files of this app are left out.
	 */
	public static ArrayList loadPackages(Context context) {
		ArrayList books = new ArrayList();
		HashSet<String> seen = new HashSet<String>();
		for (Object dir : ScanPaths.ebookDirs) {
			collectBooks((File) dir, 2, books, seen);
		}
		return books;
	}

	private static void collectBooks(File dir, int depth, ArrayList books, HashSet<String> seen) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (depth > 1) {
					collectBooks(file, depth - 1, books, seen);
				}
				continue;
			}
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (dot < 0 || file.length() == 0 || ScanPaths.backupFileNameSet.contains(name)) {
				continue;
			}
			String ext = name.substring(dot + 1).toLowerCase(Locale.US);
			if (ScanPaths.ebookExtensionSet.contains(ext) && seen.add(file.getAbsolutePath())) {
				BookItem book = new BookItem();
				book.setPath(file.getPath());
				book.setName(name);
				book.setSize(file.length());
				book.setTime(file.lastModified());
				book.setChecked(true);
				books.add(book);
			}
		}
	}

	/**
	 * The phone's default sound of the given RingtoneManager type as an audio file; null when none
	 * is set or its file cannot be found.
	 */
	public static AudioFile getDefaultRingtone(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(uri, null, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				AudioFile audio = AudioFile.fromCursor(cur);
				if (TextUtils.isEmpty(audio.path) || !new File(audio.path).exists()) {
					return null;
				}
				audio.ringtoneType = type;
				return audio;
			}
		} catch (Exception e) {
			Log.e("MediaManager", "getDefaultRingtone " + type, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Makes the file the phone's default sound of the given type: it is entered in MediaStore (or
	 * found there) with the matching ringtone flag, then set. False when the file is missing or
	 * cannot be set.
	 */
	public static boolean setRingtone(Context context, int type, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return false;
		}
		ContentResolver cr = context.getContentResolver();
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		Uri uri = null;
		Cursor cur = null;
		try {
			cur = cr.query(contentUri, new String[] { MediaStore.Audio.Media._ID },
					MediaStore.Audio.Media.DATA + " = ?", new String[] { path }, null);
			if (cur != null && cur.moveToFirst()) {
				uri = Uri.withAppendedPath(contentUri, String.valueOf(cur.getLong(0)));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		try {
			if (uri == null) {
				values.put(MediaStore.Audio.Media.DATA, path);
				values.put(MediaStore.Audio.Media.TITLE, new File(path).getName());
				uri = cr.insert(contentUri, values);
			} else {
				cr.update(uri, values, null, null);
			}
			if (uri == null) {
				return false;
			}
			RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
			if (type == RingtoneManager.TYPE_RINGTONE) {
				RingtoneSetter.setRingtoneWithType(context, uri);
			}
			return true;
		} catch (Exception e) {
			Log.e("MediaManager", "setRingtone " + path, e);
			return false;
		}
	}
}
