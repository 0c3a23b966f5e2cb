package com.dalbemex.nio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.IOException;

/**
 * Runs on the handler's thread: code 17 drives a connector pass, 19 stops the dispatcher, 16
 * teardown. Any other code is ignored.
 */
class TransferHandler
  extends Handler
{
  final NioProcessor processor;
  
  TransferHandler(NioProcessor processor)
  {
    this.processor = processor;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    try
    {
      switch (message.what)
      {
      case 17: 
        // A pass queued before a 16 message may run after teardown, so a null connector or
        // dispatcher is skipped.
        if (this.processor.connector != null) {
          this.processor.connector.process(this);
        }
        break;
      case 19: 
        if (this.processor.dispatcher != null) {
          this.processor.dispatcher.prepareStop(this);
        }
        break;
      case 16: 
        // Drop the channels and notify the link that processing has stopped.
        this.processor.dispatcher = null;
        this.processor.sessionTable = null;
        this.processor.connector = null;
        this.processor.link.release();
        break;
      }
    }
    catch (IOException e)
    {
      SDKLog.error(Log.getStackTraceString(e));
    }
  }
}
