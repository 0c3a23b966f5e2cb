/*
 * Lists files on external storage from the platform media store whose MIME type contains a
 * category chosen by a numeric type. Results come back as File objects, newest modified first. A
 * single eagerly created instance is reached through getInstance.
 */
package com.cloud.android.netdisk.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 磁盘文件管理
 * 
 */
public class FileDataManager {

	private static FileDataManager instance = new FileDataManager();

	public static final String PROJECTION[] = new String[] {"0","1"};
	
	private FileDataManager() {

	}

	public static FileDataManager getInstance() {
		return instance;
	}
	
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param type
	 *            1:图片 2:音频 3:视频 4:文档 5:application
	 * @return 匹配类型的文件列表
	 */
	@SuppressLint("NewApi")
	public ArrayList<File> getAllFileByType(Context context,int type) {
		Cursor cursor = null;
		ArrayList<File> allList = new ArrayList<File>();
		StringBuilder tempSelection = new StringBuilder();
		if (type == 1) { //图片
			tempSelection.append("image/");
		} else if (type == 4) { //文档
			tempSelection.append("text/");
		} else if (type == 2) { //音频
			tempSelection.append("audio/");
		} else if (type == 3) { //视频
			tempSelection.append("video/");
		} else if(type == 5) {   //application 类型
			tempSelection.append("application/");
		}
		String arg[] = null;
		String mStrSortName = "date_modified desc ";
		final String tempProjections[] = new String[] { MediaStore.Files.FileColumns.DATA };
		try {
			int columnIndex = 0;
			// The category is wrapped in % wildcards, so type 1 gives mime_type like '%image/%'. A
			// type outside 1 to 5 leaves it empty, giving '%%', which matches any non-null MIME
			// type. Zero-size rows are excluded.
			String resultSelection = "mime_type like '%" + tempSelection.toString() + "%' and _size > 0 ";
			cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), tempProjections, resultSelection,arg, mStrSortName);

			// An empty result makes moveToFirst false and returns the empty list.
			if (cursor != null && cursor.moveToFirst()) {
				columnIndex = cursor
						.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				String path = null;
				do {
					File itemFile = null;
					path = cursor.getString(columnIndex);
					itemFile = new File(path);
					allList.add(itemFile);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure is logged and the files gathered so far are returned; finally still
			// closes the cursor.
			Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}catch(Exception e){
					Log.error("NetDiskDataManager", "getAllFileByType error is ", e);
				}
			}
		}
		return allList;
	}
	
}
