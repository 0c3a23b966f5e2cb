/*
 * Reacts to the download engine's detection result for a URL. A new file becomes a task in the
 * reported directory. An existing one is resumed, or restarted from scratch after a short toast
 * when the app's own task record is in state 8. Detection failures are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.FileIoUtils;

import org.zendezo.core.DownloadControl;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.listener.DetectListener;

class DownloadDetectListener
  implements DetectListener
{
  final ReceiveSoftActivity receiveSoftActivity;

  DownloadDetectListener(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  @Override
  public void onDetectExist(String url)
  {
    Log.e("onDetectNewDownloadFile", "url $$$$$$$$$ :" + url);
    DownloadTask downloadTask = DownloadTaskManager.getInstance(this.receiveSoftActivity).getTaskByUrl(url);
    // Restart only happens when a record exists and its state is exactly 8; a missing record or
    // any other state falls through to a plain resume.
    if ((downloadTask != null) && (downloadTask.getDownloadState() == 8))
    {
      Toast toast = Toast.makeText(this.receiveSoftActivity, "" + this.receiveSoftActivity.getString(2131231360), Toast.LENGTH_SHORT);
      toast.show();
      DownloadControl.restart(url);
      return;
    }
    DownloadControl.resume(url);
  }

  @Override
  public void onDetectFailed(String url, DownloadException reason)
  {
  }

  @Override
  public void onDetectNew(String url, String fileName, String dirPath, long fileSize)
  {
    // The task's directory comes from dirPath, and its name is whatever FileIoUtils.getFileName
    // derives from the detected file name.
    DownloadControl.addTask(url, dirPath, FileIoUtils.getFileName(fileName));
    Log.e("onDetectNewDownloadFile", "url @@@@@@@ :" + url);
  }
}
