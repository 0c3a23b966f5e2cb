/*
 * On its own thread, walks the given list of download tasks and asks the download engine to resume
 * each one by its URL, pausing 100 ms between calls so the requests are spaced out rather than
 * sent in one burst.
 */
package com.qihoo360.transfer.ui.activity;

import org.zendezo.core.DownloadControl;

import java.util.Iterator;
import java.util.List;

class DeleteFilesThread extends Thread
{
  final ReceiveSoftActivity receiveSoftActivity;
  final List paths;

  DeleteFilesThread(ReceiveSoftActivity activity, List pathList)
  {
    this.receiveSoftActivity = activity;
    this.paths = pathList;
  }

  @Override
  public void run()
  {
    Iterator pathIterator = this.paths.iterator();
    while (pathIterator.hasNext())
    {
      // The list holds download tasks (FlashDataCallback passes the download list's tasks).
      DownloadControl.resume(((com.qihoo360.transfer.util.DownloadTask)pathIterator.next()).getUrl());
      try
      {
        // An interrupt only prints its stack trace, and the loop carries on with the next task.
        sleep(100L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
