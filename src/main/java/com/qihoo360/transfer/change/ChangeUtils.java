package com.qihoo360.transfer.change;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChangeUtils
{
  private static int parseInstallResult(String paramString1, String paramString2)
  {
    if (paramString1.contains("Failure")) {
      return 6;
    }
    if (paramString2.contains("Success")) {
      return 0;
    }
    return 7;
  }
  
  public static String getCachePath(String paramString)
  {
    Object localObject = "";
    File localFile1 = TransferFileUtils.getTransferFolder();
    File localFile2 = new File(localFile1, "cache");
    if (!localFile2.exists()) {
      localFile2.mkdir();
    }
    if (!localFile2.isDirectory())
    {
      localFile2.delete();
      localFile2.mkdir();
    }
    if (localFile2.isDirectory()) {
      localObject = new File(localFile2, paramString).getPath();
    }
    return (String)localObject;
  }
  
  public static String getDownloadAppPath(String paramString)
  {
    Object localObject = null;
    File localFile1 = TransferFileUtils.getTransferFolder();
    File localFile2 = new File(localFile1, "DownLoadAPP");
    if (!localFile2.exists()) {
      localFile2.mkdir();
    }
    if (!localFile2.isDirectory())
    {
      localFile2.delete();
      localFile2.mkdir();
    }
    if (localFile2.isDirectory()) {
      localObject = new File(localFile2, paramString).getPath();
    }
    return (String)localObject;
  }
  
  public static String getDownloadCallbackUrl()
  {
    return "http://api.transfer.example:80/cms/file/downloadcallback.action";
  }
  
  public static String getDownloadUrlPrefix()
  {
    return "http://api.transfer.example:80/cms/file/download.action?";
  }
  
  public static String getDownloadUrlWithFilePath()
  {
    return "http://api.transfer.example:80/cms/file/download.action?filePath=";
  }
  
  public static String getFileListByTempletNameUrl()
  {
    return "http://api.transfer.example:80/cms/file/getFileListByTempletName.action";
  }
  
  public static String getRecommendListUrl()
  {
    return "http://api.transfer.example:80/cms/file/getRecommendList.action";
  }
  
  public static String getSaveDownloadInfoUrl()
  {
    return "http://api.transfer.example:80/cms/file/saveDownloadInfo.action";
  }
  
  public static String getValidFileListUrl()
  {
    return "http://api.transfer.example:80/cms/file/getValidFileList.action";
  }
  
  public static boolean hasConnectedNetwork(Context paramContext)
  {
    Object localObject = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localObject != null)
    {
      NetworkInfo[] arrayOfNetworkInfo = ((ConnectivityManager)localObject).getAllNetworkInfo();
      if (arrayOfNetworkInfo != null) {
        for (int i = 0; i < arrayOfNetworkInfo.length; i++)
        {
          NetworkInfo.State localState = arrayOfNetworkInfo[i].getState();
          if (localState == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // Installs the APK with "pm install -r"; 0 on success, 1 for an empty path, 2 for a missing file,
  // 3 on I/O errors, 4 and 5 on other errors, 6 and 7 when pm does not report success
  public static int installApk(String paramString)
  {
    if ((paramString == null) || (paramString.equals(""))) {
      return 1;
    }
    if (!new File(paramString).exists()) {
      return 2;
    }
    String[] arrayOfString = { "pm", "install", "-r", paramString };
    ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
    ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
    InputStream localInputStream1 = null;
    InputStream localInputStream2 = null;
    byte[] arrayOfByte = new byte[1024];
    try
    {
      Process localProcess = new ProcessBuilder(arrayOfString).start();
      localInputStream2 = localProcess.getErrorStream();
      while (true)
      {
        int j = localInputStream2.read(arrayOfByte);
        if (j == -1) {
          break;
        }
        localByteArrayOutputStream1.write(arrayOfByte, 0, j);
      }
      localInputStream1 = localProcess.getInputStream();
      while (true)
      {
        int i = localInputStream1.read(arrayOfByte);
        if (i == -1) {
          break;
        }
        localByteArrayOutputStream2.write(arrayOfByte, 0, i);
      }
      String str1 = localByteArrayOutputStream1.toString("UTF-8");
      String str2 = localByteArrayOutputStream2.toString("UTF-8");
      int k = parseInstallResult(str1, str2);
      return k;
    }
    catch (IOException localIOException)
    {
      return 3;
    }
    catch (Exception localException)
    {
      return 4;
    }
    catch (Throwable localThrowable)
    {
      return 5;
    }
    finally
    {
      if (localInputStream2 != null) {
        try
        {
          localInputStream2.close();
        }
        catch (Throwable localThrowable2) {}
      }
      if (localInputStream1 != null) {
        try
        {
          localInputStream1.close();
        }
        catch (Throwable localThrowable1) {}
      }
    }
  }
  
  public static boolean isNetworkConnected(Context paramContext)
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService("connectivity")).getNetworkInfo(1);
    NetworkInfo.State localState = localNetworkInfo.getState();
    return (localState == NetworkInfo.State.CONNECTED) || (localState == NetworkInfo.State.CONNECTING);
  }
  
  public static boolean isPackageInstalled(Context paramContext, String paramString)
  {
    List localList = paramContext.getPackageManager().getInstalledPackages(0);
    for (int i = 0;; i++)
    {
      if (i >= localList.size()) {
        return false;
      }
      if (((PackageInfo)localList.get(i)).packageName.equals(paramString)) {
        return true;
      }
    }
  }
  
  public static boolean isPrivilegedApp()
  {
    try
    {
      boolean bool = TransferApplication.getInstance().getApplicationInfo().sourceDir.contains("priv-app");
      return bool;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  // 1 for Wi-Fi, 0 for mobile data, -1 otherwise
  public static int getNetworkType(Context paramContext)
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
    NetworkInfo.State localState1 = localConnectivityManager.getNetworkInfo(1).getState();
    int i;
    if ((NetworkInfo.State.CONNECTED == localState1) && (localNetworkInfo.isAvailable()))
    {
      i = 1;
    }
    else
    {
      NetworkInfo.State localState2 = localConnectivityManager.getNetworkInfo(0) == null ? null : localConnectivityManager.getNetworkInfo(0).getState();
      if ((NetworkInfo.State.CONNECTED == localState2) && (localNetworkInfo.isAvailable())) {
        i = 0;
      } else {
        i = -1;
      }
    }
    return i;
  }
}
