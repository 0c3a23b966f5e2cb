/*
 * On a background thread, posts the names of all installed packages as JSON to a server endpoint,
 * reads the whole reply and parses its data array into DownloadItem objects. The result is stored
 * in the activity's huanyihuanListAll. buildPackageListJson makes the request body and
 * parseSoftList turns the reply into the list. Whatever happens, the finally block sends message
 * 1101 to mHandler, with arg1 1 for a non-empty list and 0 otherwise, so the handler always learns
 * the outcome.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.DownloadItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchSoftListThread extends Thread
{
  final ReceiveSoftActivity receiveSoftActivity;

  FetchSoftListThread(ReceiveSoftActivity activity)
  {
    this.receiveSoftActivity = activity;
  }

  /**
   * Builds an object with a fixed templetName and a packageName array holding one entry per
   * installed package. It returns null when there are no packages. A JSONException while adding
   * fields is only logged, and the object is serialized anyway.
   */
  protected String buildPackageListJson()
  {
    Iterator packageIterator = this.receiveSoftActivity.getPackageManager().getInstalledPackages(0).iterator();
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    while (packageIterator.hasNext())
      jsonArray.put(((PackageInfo)packageIterator.next()).applicationInfo.packageName);
    String json = null;
    if (jsonArray.length() > 0)
    {
      try
      {
        jsonObject.put("templetName", "bibei");
        jsonObject.put("packageName", jsonArray);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      json = jsonObject.toString();
    }
    return json;
  }

  /**
   * Returns null for null or empty text, a zero-length data array, a missing "data" key or any bad
   * field; otherwise one DownloadItem per element, in order. One malformed element throws out of
   * the loop and discards the whole list.
   */
  protected ArrayList parseSoftList(String json)
  {
    ArrayList list;
    if ((json != null) && (!json.equals("")))
    {
      try
      {
        JSONArray dataArray = new JSONObject(json).getJSONArray("data");
        int length = dataArray.length();
        Log.d("ReceiveSoftActivity", "receive data.leng = " + length);
        if (length <= 0)
        {
          list = null;
        }
        else
        {
          list = new ArrayList();
          for (int i = 0; i < length; i++)
          {
            JSONObject itemObject = (JSONObject)dataArray.get(i);
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.itemId = itemObject.getInt("fileId");
            downloadItem.versionName = itemObject.getString("fileName");
            // Fields are mapped as follows: fileName fills versionName, fileImagePath builds
            // originalUrl, filePath builds url and filePackageName fills iconUrl. Both links
            // append the server path to the same fixed prefix without encoding.
            downloadItem.originalUrl = ("http://api.appstore.example:80/cms/file/download.action?filePath=" + itemObject.getString("fileImagePath"));
            downloadItem.url = ("http://api.appstore.example:80/cms/file/download.action?filePath=" + itemObject.getString("filePath"));
            downloadItem.description = itemObject.getString("fileIntroduction");
            downloadItem.totalSize = itemObject.getLong("fileSize");
            downloadItem.iconUrl = itemObject.getString("filePackageName");
            // Each item starts at state 0, with no bytes downloaded and no user choice.
            downloadItem.state = 0;
            downloadItem.downloadedBytes = 0L;
            downloadItem.userChoice = 0;
            list.add(downloadItem);
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        list = null;
      }
    }
    else
    {
      list = null;
    }
    return list;
  }

  @Override
  public void run()
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL("http://api.appstore.example:80/cms/file/getFileListByTempletName.action").openConnection();
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setUseCaches(false);
      // Connect wait is 5 s and read wait 10 s. A timeout is an IOException subclass, so it lands
      // in a catch and huanyihuanListAll keeps its earlier value.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(10000);
      connection.connect();
      String requestBody = buildPackageListJson();
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(requestBody.getBytes("UTF-8"));
      outputStream.flush();
      // Any status other than 200 disconnects and returns early; finally still runs and reports on
      // whatever list was stored before, possibly from an earlier fetch.
      if (connection.getResponseCode() != 200)
      {
        connection.disconnect();
        return;
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      StringBuilder builder = new StringBuilder("");
      // Lines are joined without separators, which does not change the meaning of JSON text.
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        builder.append(line);
      }
      String response = builder.toString();
      // Assigned even when parsing yields null, so a bad reply clears results from an earlier
      // fetch.
      this.receiveSoftActivity.huanyihuanListAll = parseSoftList(response);
    }
    catch (ConnectTimeoutException e)
    {
      e.printStackTrace();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Always report the result, whether the request succeeded or not
      if ((this.receiveSoftActivity.huanyihuanListAll != null) && (this.receiveSoftActivity.huanyihuanListAll.size() > 0))
      {
        Message message = this.receiveSoftActivity.mHandler.obtainMessage();
        message.what = 1101;
        message.arg1 = 1;
        message.sendToTarget();
      }
      else
      {
        Message message = this.receiveSoftActivity.mHandler.obtainMessage();
        message.what = 1101;
        message.arg1 = 0;
        message.sendToTarget();
      }
    }
  }
}
