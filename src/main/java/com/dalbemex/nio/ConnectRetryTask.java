package com.dalbemex.nio;

import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;

import java.io.IOException;

/**
 * Retries connectTo for one user on its own thread until it connects or runs out of
 * attempts.
 */
class ConnectRetryTask
  implements Runnable
{
  final NioUserInfo userInfo;
  final NioProcessor processor;
  
  ConnectRetryTask(NioProcessor processor, NioUserInfo userInfo)
  {
    this.processor = processor;
    this.userInfo = userInfo;
  }
  
  @Override
  public void run()
  {
    // Retries the connection up to five more times, one second apart.
    int i = 5;
    while (i >= 0) {
      try
      {
        this.processor.dispatcher.connectTo(this.userInfo);
        return;
      }
      catch (IOException e)
      {
        SDKLog.error(Log.getStackTraceString(e));
        // Six attempts in all: i is 4, 3, 2, 1, 0 before the retries, and the failure that drops
        // it to -1 calls onConnectServerFailed instead.
        i--;
        if (i >= 0)
        {
          SDKLog.info("newMessageClientChannel：连接异常，1秒后进行重试连接，剩余重试次数为：" + i);
          try
          {
            Thread.sleep(1000L);
          }
          catch (InterruptedException interrupted)
          {
            SDKLog.info(Log.getStackTraceString(interrupted));
          }
        }
        else
        {
          SDKLog.info("newMessageClientChannel：超过：" + i + "次重试连接失败，返回onConnectServerFailed");
          this.processor.onConnectServerFailed(this.userInfo);
        }
      }
    }
  }
}
