/*
 * Describes one file in a transfer: its id, size, display name, state and error code, plus
 * separate send and receive paths, names and thumbnails. A new object starts as TRANSFER_WAITING
 * with NO_ERROR and gets an id from the clock plus its hash. newCopy keeps the id and paths but
 * resets the state and error. Two objects are equal only when fileID, fileType and a non-null
 * sendFileFullPath all match.
 */
package com.dalbemex.nio.dao;

import java.io.Serializable;

public class NioFileInfo
  implements Serializable
{
  public static final int FILE_RECEIVE_EXCEPTION = 560;
  public static final int RECEIVE_FILE_CREATE_ERROR = 816;
  public static final int SEND_FILE_ACCESS_ERROR = 801;
  public static final int FILE_SIZE_MISMATCH = 512;
  public static final int TRANSFER_OK = 18;
  public static final int FILE_CHANNEL_CANCELED = 528;
  public static final int NO_RECEIVE_SPACE_LEFT = 785;
  public static final int NO_ERROR = 0;
  private static final long serialVersionUID = -1148160319420156995L;
  public long fileID;
  public long fileSize;
  public String fileDisplayName;
  public int fileState;
  public static final int TRANSFERING = 17;
  public static final int SEND_FILE_NOT_FOUND = 800;
  public int fileType;
  public String receiveFileFullPath;
  public boolean isNeedReceiveSDCardRoot = true;
  public String receiveFileName;
  public String receiveFileThumbnail;
  public String sendFileFullPath;
  public String sendFileName;
  public String sendFileThumbnail;
  public static final int FILE_CHANNEL_ERROR = 529;
  public static final int FILE_SEND_EXCEPTION = 544;
  public static final int TRANSFER_WAITING = 16;
  public static final int SDCARD_PATH_ERROR = 784;
  public int errorCode;
  public String extra;
  public boolean isReceiveFileOverwrite = false;
  public static final int TRANSFER_CANCEL = 19;
  
  /**
   * Returns false when either path is null, even when both are, so two objects with no send path
   * never compare equal.
   */
  private boolean pathsEqualNonNull(String first, String second)
  {
    if ((first != null) && (second != null) && (first.equals(second))) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other != null)
    {
      NioFileInfo otherInfo = (NioFileInfo)other;
      if ((this.fileID == otherInfo.fileID) && (this.fileType == otherInfo.fileType)) {
        return pathsEqualNonNull(this.sendFileFullPath, otherInfo.sendFileFullPath);
      }
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
  
  public NioFileInfo()
  {
    this.fileState = TRANSFER_WAITING;
    this.errorCode = NO_ERROR;
    // Example: clock value 1000 and hash 42 give fileID 1042. Two objects built in the same
    // millisecond differ only by their hash.
    this.fileID = (System.currentTimeMillis() + hashCode());
  }
  
  public NioFileInfo newCopy()
  {
    // The constructor assigns a fresh fileID, and the next line overwrites it. With fileType
    // copied too, the copy equals the original whenever sendFileFullPath is non-null.
    NioFileInfo copy = new NioFileInfo();
    copy.fileID = this.fileID;
    copy.fileSize = this.fileSize;
    copy.fileDisplayName = this.fileDisplayName;
    // The state is reset to waiting even when the source had finished or failed.
    copy.fileState = TRANSFER_WAITING;
    copy.fileType = this.fileType;
    copy.receiveFileFullPath = this.receiveFileFullPath;
    copy.isNeedReceiveSDCardRoot = this.isNeedReceiveSDCardRoot;
    copy.receiveFileName = this.receiveFileName;
    copy.receiveFileThumbnail = this.receiveFileThumbnail;
    copy.sendFileFullPath = this.sendFileFullPath;
    copy.sendFileName = this.sendFileName;
    copy.sendFileThumbnail = this.sendFileThumbnail;
    copy.errorCode = NO_ERROR;
    copy.extra = this.extra;
    copy.isReceiveFileOverwrite = this.isReceiveFileOverwrite;
    return copy;
  }
}
