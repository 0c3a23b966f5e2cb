package com.qihoo360.transfer.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.qihoo360.cloneit.MediaStoreStandIn;
import com.qihoo360.cloneit.TransferApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Test side: the app as a phone starts it, on a phone that already holds pictures in two albums
 * (Camera 3, Screenshots 2 of which one is large, indexed by the media provider stand-in) and a small folder tree on
 * its storage (Documents with three files and an empty folder, Music with one song and Movies with one clip, both indexed, Download with two
 * files, an empty one and a folder), made before the
 * app's own start loads them.
 */
public class PhoneWithFiles extends TransferApplication {

	static File storage;

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
		StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		Shadows.shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage,
				"Phone storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		MediaStoreStandIn.install();
		try {
			picture("DCIM/Camera", "camera", "IMG_001.png", Color.RED, 3);
			picture("DCIM/Camera", "camera", "IMG_002.png", Color.GREEN, 2);
			picture("DCIM/Camera", "camera", "IMG_003.png", Color.BLUE, 1);
			picture("Pictures/Screenshots", "shots", "shot_1.png", 0, 5);
			picture("Pictures/Screenshots", "shots", "shot_2.png", Color.MAGENTA, 4);
			file("Documents/notes.txt", "shopping: milk, bread\n");
			file("Documents/budget.xls", "month;amount\n1;200\n");
			png(new File(storage, "Documents/receipt.png"), Color.YELLOW);
			new File(storage, "Documents/Empty").mkdirs();
			file("Music/song.mp3", "ID3 a song");
			media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", "Morning song", "audio/mpeg");
			file("Movies/clip.mp4", "....ftypmp42 a clip");
			media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", "Holiday clip", "video/mp4");
			file("Download/b.pdf", "%PDF-1.4 terms");
			file("Download/zero.txt", "");
			file("Download/a-list.txt", "eggs, flour");
			file("Download/Photos/p.txt", "later");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	private void picture(String dir, String bucket, String name, int color, long day) throws IOException {
		File file = new File(storage, dir + "/" + name);
		png(file, color);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.SIZE, file.length());
		row.put(MediaStore.Images.Media.DATE_TAKEN, day * 86400000L);
		row.put(MediaStore.Images.Media.BUCKET_ID, bucket);
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.substring(dir.indexOf('/') + 1));
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** A small picture of one colour; colour 0 makes a large one, a fine grain well above 50 KB. */
	private static void png(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(color == 0 ? 200 : 64, color == 0 ? 200 : 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		Random grain = new Random(7);
		for (int x = 0; color == 0 && x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bitmap.setPixel(x, y, Color.rgb(grain.nextInt(256), grain.nextInt(256), grain.nextInt(256)));
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void media(Uri table, String path, String title, String mime) {
		File file = new File(storage, path);
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		row.put(MediaStore.MediaColumns.TITLE, title);
		row.put(MediaStore.MediaColumns.SIZE, file.length());
		row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		row.put(MediaStore.MediaColumns.DATE_ADDED, 1700000000L);
		row.put(MediaStore.Video.VideoColumns.DURATION, 61000L);
		getContentResolver().insert(table, row);
	}

	private void file(String path, String text) throws IOException {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
