package com.qihoo360.transfer.ui.activity;

import org.a.a.p;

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
      p.a((String)pathIterator.next());
      try
      {
        sleep(100L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
