/*
 * Static helpers for the download screens, with no state shared between calls. They build file
 * paths under the transfer folder, return fixed server endpoints, query connectivity and installed
 * packages, and install an APK. installApk runs "pm install -r" as a child process, collects its
 * error and output text, and maps them to an integer code through parseInstallResult; 0 means
 * success.
 */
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
  /**
   * Error text is checked first, so "Failure" on stderr gives 6 even when stdout also says
   * "Success"; with neither marker the result is 7.
   */
  private static int parseInstallResult(String stderrText, String stdoutText)
  {
    if (stderrText.contains("Failure")) {
      return 6;
    }
    if (stdoutText.contains("Success")) {
      return 0;
    }
    return 7;
  }
  
  /**
   * Makes sure a "cache" directory exists under the transfer folder, then returns the path of
   * fileName inside it. If the directory still cannot be made, the initial empty path comes back
   * rather than null.
   */
  public static String getCachePath(String fileName)
  {
    String path = "";
    File transferDir = TransferFileUtils.getTransferFolder();
    File cacheDir = new File(transferDir, "cache");
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }
    // exists() alone does not prove a directory, so a plain file with this name is deleted and
    // recreated as a directory.
    if (!cacheDir.isDirectory())
    {
      cacheDir.delete();
      cacheDir.mkdir();
    }
    if (cacheDir.isDirectory()) {
      path = new File(cacheDir, fileName).getPath();
    }
    return path;
  }
  
  /**
   * Same steps as getCachePath for a "DownLoadAPP" folder, but this returns null when the
   * directory cannot be made, so callers must check for null.
   */
  public static String getDownloadAppPath(String fileName)
  {
    String path = null;
    File transferDir = TransferFileUtils.getTransferFolder();
    File appDir = new File(transferDir, "DownLoadAPP");
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    if (!appDir.isDirectory())
    {
      appDir.delete();
      appDir.mkdir();
    }
    if (appDir.isDirectory()) {
      path = new File(appDir, fileName).getPath();
    }
    return path;
  }
  
  /**
   * Endpoints are fixed constants; the two download prefixes end in "?" or "filePath=" so callers
   * append the query text directly.
   */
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
  
  /**
   * Returns true on the first reported network in CONNECTED state; CONNECTING does not count, and
   * a null manager or list gives false.
   */
  public static boolean hasConnectedNetwork(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager != null)
    {
      NetworkInfo[] networks = manager.getAllNetworkInfo();
      if (networks != null) {
        for (int i = 0; i < networks.length; i++)
        {
          NetworkInfo.State state = networks[i].getState();
          if (state == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  // Installs the APK with "pm install -r"; 0 on success, 1 for an empty path, 2 for a missing file,
  // 3 on I/O errors, 4 and 5 on other errors, 6 and 7 when pm does not report success
  public static int installApk(String apkPath)
  {
    if ((apkPath == null) || (apkPath.equals(""))) {
      return 1;
    }
    if (!new File(apkPath).exists()) {
      return 2;
    }
    String[] command = { "pm", "install", "-r", apkPath };
    ByteArrayOutputStream stderrBuffer = new ByteArrayOutputStream();
    ByteArrayOutputStream stdoutBuffer = new ByteArrayOutputStream();
    InputStream stdoutStream = null;
    InputStream stderrStream = null;
    byte[] buffer = new byte[1024];
    try
    {
      Process process = new ProcessBuilder(command).start();
      stderrStream = process.getErrorStream();
      // Stderr is drained to end of stream before stdout is read; each pass appends up to 1024
      // bytes until read returns -1.
      while (true)
      {
        int count = stderrStream.read(buffer);
        if (count == -1) {
          break;
        }
        stderrBuffer.write(buffer, 0, count);
      }
      stdoutStream = process.getInputStream();
      while (true)
      {
        int count = stdoutStream.read(buffer);
        if (count == -1) {
          break;
        }
        stdoutBuffer.write(buffer, 0, count);
      }
      String stderrText = stderrBuffer.toString("UTF-8");
      String stdoutText = stdoutBuffer.toString("UTF-8");
      return parseInstallResult(stderrText, stdoutText);
    }
    catch (IOException e)
    {
      // Start and read failures land here; the later catches separate other exceptions (4) from
      // errors (5).
      return 3;
    }
    catch (Exception e)
    {
      return 4;
    }
    catch (Throwable e)
    {
      return 5;
    }
    finally
    {
      // Both streams are closed whatever the outcome, and close failures are swallowed so the
      // computed return code stands.
      if (stderrStream != null) {
        try
        {
          stderrStream.close();
        }
        catch (Throwable ignored) {}
      }
      if (stdoutStream != null) {
        try
        {
          stdoutStream.close();
        }
        catch (Throwable ignored) {}
      }
    }
  }
  
  /**
   * Checks only the Wi-Fi network and, unlike hasConnectedNetwork, also treats CONNECTING as
   * connected; mobile data is ignored.
   */
  public static boolean isNetworkConnected(Context context)
  {
    NetworkInfo wifiInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo.State state = wifiInfo.getState();
    return (state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING);
  }
  
  public static boolean isPackageInstalled(Context context, String packageName)
  {
    // Linear scan of all installed packages by packageName; the loop has no condition and returns
    // false only once index reaches the size, so an empty list gives false at once.
    List packages = context.getPackageManager().getInstalledPackages(0);
    for (int index = 0;; index++)
    {
      if (index >= packages.size()) {
        return false;
      }
      if (((PackageInfo)packages.get(index)).packageName.equals(packageName)) {
        return true;
      }
    }
  }
  
  /**
   * True when the app's source path contains "priv-app"; any exception is printed and treated as
   * false.
   */
  public static boolean isPrivilegedApp()
  {
    try
    {
      return TransferApplication.getInstance().getApplicationInfo().sourceDir.contains("priv-app");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  // 1 for Wi-Fi, 0 for mobile data, -1 otherwise
  public static int getNetworkType(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeInfo = manager.getActiveNetworkInfo();
    NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    int type;
    // Wi-Fi takes precedence: the mobile state is read only when Wi-Fi is not CONNECTED, and both
    // branches also require the active network to be available.
    if ((NetworkInfo.State.CONNECTED == wifiState) && (activeInfo.isAvailable()))
    {
      type = 1;
    }
    else
    {
      // A device with no mobile network info gets a null state, which never equals CONNECTED and
      // so falls through to -1.
      NetworkInfo.State mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
      if ((NetworkInfo.State.CONNECTED == mobileState) && (activeInfo.isAvailable())) {
        type = 0;
      } else {
        type = -1;
      }
    }
    return type;
  }
}
