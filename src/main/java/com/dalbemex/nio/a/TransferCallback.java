/*
 * Declares the listener contract for connection, user, file-transfer and message events. An
 * implementation gets plain values, mostly a long id, a NioUserInfo and a NioFileInfo, and reacts
 * to them. Most file callbacks share that same (id, user, file) triple, and only a few leave the
 * id out.
 */
package com.dalbemex.nio.a;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import java.util.List;

/**
 * Callbacks for connection, user and file-transfer events, with every method to be implemented.
 * All but onFileRequest return nothing, so they only report.
 */
public abstract interface TransferCallback
{
  public abstract void onAuthChanged(NioUserInfo userInfo, boolean state);
  
  public abstract void onConnected(long id, NioUserInfo userInfo);
  
  /**
   * Gets only the bytes, with no id or user, so any routing has to come from the data itself.
   */
  public abstract void onDataReceived(byte[] data);
  
  public abstract void onDisconnect(long id);
  
  public abstract void onError(String message);
  
  /**
   * This is the only callback whose result goes back to the caller, so whatever the implementation
   * decides here is handed back rather than just reported.
   */
  public abstract boolean onFileRequest(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileCancelled(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileClosed(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileComplete(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  /**
   * Unlike most file callbacks it has no long id, so the data can only be tied to a transfer
   * through the user and file objects.
   */
  public abstract void onFileDataReceived(NioUserInfo userInfo, NioFileInfo fileInfo, byte[] data);
  
  public abstract void onFileFailed(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  /**
   * fileList is a raw List, so its elements arrive unchecked and the implementer must cast them;
   * onFileListUpdated has the same raw parameter.
   */
  public abstract void onRegisterOK(NioUserInfo userInfo, List fileList);
  
  public abstract void onFileListUpdated(NioUserInfo userInfo, List fileList);
  
  public abstract void onFilePaused(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  /**
   * Receiving progress uses the same signature as onFileSendProgress: an int percent, a float
   * speed and a long byte count.
   */
  public abstract void onFileProgress(long id, NioUserInfo userInfo, NioFileInfo fileInfo, int percent, float speed, long bytes);
  
  public abstract void onFileQueued(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileRejected(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  /**
   * Like onFileDataReceived, this carries no id, only the user and file.
   */
  public abstract void onFileRemoved(NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileAccepted(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileResumed(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileRetried(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileSendProgress(long id, NioUserInfo userInfo, NioFileInfo fileInfo, int percent, float speed, long bytes);
  
  public abstract void onFileSkipped(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileStarted(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  public abstract void onFileStateChanged(long id, NioUserInfo userInfo, NioFileInfo fileInfo, int state);
  
  public abstract void onFileVerified(long id, NioUserInfo userInfo, NioFileInfo fileInfo);
  
  /**
   * Gets only the NioMessage, with no separate id or user argument.
   */
  public abstract void onMessageReceived(NioMessage message);
  
  public abstract void onPermissionChanged(NioUserInfo userInfo, boolean state);
  
  public abstract void onReset();
  
  public abstract void onUserAdded(NioUserInfo userInfo);
  
  public abstract void onUserBusy(long id, NioUserInfo userInfo);
  
  public abstract void onUserOffline(long id, NioUserInfo userInfo);
  
  public abstract void onUserReady(long id, NioUserInfo userInfo);
  
  public abstract void onUserStateChanged(NioUserInfo userInfo, boolean state);
  
  public abstract void onUserTimeout(long id, NioUserInfo userInfo);
  
  public abstract void onUserUpdated(long id, NioUserInfo userInfo);
}
