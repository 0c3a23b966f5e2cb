/*
 * Holds per-connection transfer bookkeeping: header and payload buffers and maps, byte counters,
 * flags for sending, cancelled and paused, and the owning user. allocateBuffers sizes the read and
 * write buffers from static sizes in NioProcessor. resetHeader and resetPayload drop their buffers
 * and maps and set their sizes back to 256.
 */
package com.dalbemex.nio.dao;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.NioProcessor;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class TransferState
{
  public ByteBuffer headerBuffer;
  public ByteBuffer payloadBuffer;
  public long bytesDone = 0L;
  public boolean isSending = false;
  public long bytesTotal = 0L;
  public byte[] rawBuffer;
  public HashMap headerMap;
  public int headerSize = 256;
  public int payloadSize = 256;
  public HashMap payloadMap;
  public boolean isCancelled = false;
  public HashMap pendingMap;
  public NioUserInfo userInfo;
  public long sequence = 0L;
  public ByteBuffer readBuffer;
  public ByteBuffer writeBuffer;
  public boolean isPaused = false;
  public long lastActiveTime = 0L;
  
  public void allocateBuffers()
  {
    this.readBuffer = null;
    this.writeBuffer = null;
    this.readBuffer = ByteBuffer.allocate(NioProcessor.sendBufferSize);
    this.writeBuffer = ByteBuffer.allocate(NioProcessor.receiveBufferSize);
  }
  
  public void resetHeader()
  {
    this.headerBuffer = null;
    this.headerSize = 256;
    this.headerMap = null;
  }
  
  public void resetPayload()
  {
    // Unlike resetHeader, this also clears sequence and pendingMap.
    this.sequence = 0L;
    this.payloadBuffer = null;
    this.payloadSize = 256;
    this.payloadMap = null;
    this.pendingMap = null;
  }
}
