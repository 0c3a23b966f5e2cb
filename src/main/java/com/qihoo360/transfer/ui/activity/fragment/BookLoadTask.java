package com.qihoo360.transfer.ui.activity.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.ScanPaths;
import com.qihoo360.mobilesafe.businesscard.media.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the documents and e-books on the device (files whose extension is in
 * ScanPaths.ebookExtensions, backup files left out) while a spinner turns on the fragment's
 * loading view, and hands them unchecked to the callback fragment.
 */
class BookLoadTask extends AsyncTask<Void, Void, List<BookItem>>
{
	final BookFragment fragment;
	private BookFragment callback;

	BookLoadTask(BookFragment fragment, BookFragment callback)
	{
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (fragment.loadingView != null)
		{
			RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatMode(Animation.RESTART);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			fragment.loadingView.startAnimation(rotate);
			fragment.loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected List<BookItem> doInBackground(Void... params)
	{
		List<BookItem> books = new ArrayList<BookItem>();
		String[] extensions = ScanPaths.ebookExtensions;
		StringBuilder selection = new StringBuilder();
		String[] args = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
		{
			if (i > 0)
			{
				selection.append(" OR ");
			}
			selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
			args[i] = "%." + extensions[i];
		}
		ContentResolver cr = TransferApplication.getInstance().getContentResolver();
		Cursor cur = cr.query(MediaStore.Files.getContentUri("external"),
				new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
						MediaStore.Files.FileColumns.DATE_MODIFIED },
				selection.toString(), args, MediaStore.Files.FileColumns.DATA + " ASC");
		if (cur == null)
		{
			return books;
		}
		try
		{
			while (cur.moveToNext())
			{
				String path = cur.getString(0);
				if (path == null)
				{
					continue;
				}
				String name = new File(path).getName();
				if (isBackupFile(name))
				{
					continue;
				}
				BookItem item = new BookItem();
				item.setPath(path);
				item.setName(name);
				item.setSize(cur.getLong(1));
				item.setTime(cur.getLong(2) * 1000);
				item.setChecked(false);
				books.add(item);
			}
		}
		finally
		{
			cur.close();
		}
		return books;
	}

	private static boolean isBackupFile(String name)
	{
		String lower = name.toLowerCase();
		for (Object backupName : ScanPaths.backupFileNameSet)
		{
			if (lower.contains((String) backupName))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(List<BookItem> result)
	{
		callback.setList(result);
	}
}
