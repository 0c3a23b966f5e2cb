/*
 * Extends TransferState with per-file fields for sending and receiving: the source and temp files,
 * read and write channels, offsets, and retry, speed and byte counters. Its allocateBuffers
 * overrides the parent's without calling it, so it leaves readBuffer and writeBuffer alone and
 * creates three 64 KiB buffers instead.
 */
package com.dalbemex.nio.dao;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileTransferState
  extends TransferState
{
  public boolean started = false;
  public NioFileInfo fileInfo;
  public long startOffset = 0L;
  public long lastOffset = 0L;
  public byte[] fileBuffer;
  public ByteBuffer sendBuffer;
  public File sourceFile;
  public FileChannel readChannel;
  public RandomAccessFile readAccessFile;
  public ByteBuffer headBuffer;
  public List fileList;
  public File tempFile;
  public String filePath;
  public ByteBuffer chunkBuffer;
  public RandomAccessFile writeAccessFile;
  public FileChannel writeChannel;
  public ByteBuffer receiveBuffer;
  public long retryCount = 0L;
  public long speedBase = 0L;
  public long lastUpdateTime = 0L;
  public long totalSent = 0L;
  public long totalReceived = 0L;
  
  @Override
  public void allocateBuffers()
  {
    this.fileBuffer = new byte[65536];
    this.sendBuffer = ByteBuffer.allocate(65536);
    this.chunkBuffer = ByteBuffer.allocate(65536);
  }
}
