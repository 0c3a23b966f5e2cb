/*
 * Handles taps on a row's update action when the row has an updateUrl. The download task stored
 * for that url decides what happens: install a finished file, report a download in progress, or
 * queue a new download with mode 4.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.transfer.ui.view.OnTaskSelectedListener;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;

import java.io.File;

public class UpdateAppClickListener
  implements OnTaskSelectedListener
{
  final ReceiveSoftActivity activity;

  public UpdateAppClickListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onTaskSelected(com.qihoo360.transfer.ui.view.AppItem paramAppItem)
  {
    if (!TextUtils.isEmpty(paramAppItem.updateUrl))
    {
      DownloadTaskManager localDownloadTaskManager = DownloadTaskManager.getInstance(this.activity);
      DownloadTask localDownloadTask = localDownloadTaskManager.getTaskByUrl(paramAppItem.updateUrl);
      // Installs only when the task is completed with bytes downloaded. The path joins local path
      // and file name, so "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk".
      if ((localDownloadTask != null) && (localDownloadTask.getDownloadState() == org.zendezo.core.DownloadTask.STATUS_COMPLETED) && (localDownloadTask.getDownloadSize() > 0L))
      {
        String str = localDownloadTask.getLocalPath() + File.separator + localDownloadTask.getFileName();
        if (TextUtils.isEmpty(str))
        {
          Toast.makeText(this.activity, "unknow error", Toast.LENGTH_SHORT).show();
          return;
        }
        // A completed task whose file is gone shows a message and downloads again.
        if (!new File(str).exists())
        {
          Toast.makeText(this.activity, this.activity.getString(2131230899), Toast.LENGTH_SHORT).show();
          this.activity.prepareAddDownFile(paramAppItem, false, 4);
          return;
        }
        this.activity.installAppByNomal(str, localDownloadTask.getOtherName(), 3);
        this.activity.autoInstallAppWorking = false;
        return;
      }
      // A running download only shows a message. Any other state, or no task at all, falls through
      // to a new download request.
      if ((localDownloadTask != null) && (localDownloadTask.getDownloadState() == org.zendezo.core.DownloadTask.STATUS_DOWNLOADING))
      {
        Toast.makeText(this.activity, this.activity.getString(2131230965), Toast.LENGTH_SHORT).show();
        return;
      }
      this.activity.prepareAddDownFile(paramAppItem, false, 4);
    }
  }
}
