/*
 * Fills the download section of the soft list from two sources in turn. First, every stored task
 * with source type "1" is rebuilt into an AppItem whose state comes from its downloaded bytes.
 * Then the network result is handled by code: "0" adds downloadable entries, saves them through
 * insertDB and, on network type 1, starts all downloads. Code "2" adds placeholders and clears
 * hadNormalFlashData so a reconnect retries. A count of added rows decides the empty view, and the
 * list refreshes at the end.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.download.net.DownloadCallback;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.download.net.NetAppInfo;
import com.qihoo360.transfer.ui.view.AppItem;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FlashDataCallback
  implements DownloadCallback
{
  final ReceiveSoftActivity activity;

  FlashDataCallback(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }

  @Override
  public void onResult(String paramString, List paramList)
  {
    // Marked as received up front; only the code "2" branch clears it again.
    this.activity.hadNormalFlashData = true;
    DecimalFormat localDecimalFormat = new DecimalFormat("#.#");
    // i counts rows added to the download section, stored and fresh; only it decides the empty
    // view at the end.
    int i = 0;
    // Tasks already stored locally for flash apps
    for (DownloadTask localDownloadTask : (List<DownloadTask>)DownloadTaskManager.getInstance(this.activity).getTasksBySourceType("1"))
    {
      AppItem localAppItem = new AppItem();
      // Megabytes with at most one decimal: 3,670,016 bytes gives "3.5MB".
      localAppItem.sizeText = (localDecimalFormat.format(localDownloadTask.getFileSize() / 1024.0F / 1024.0F) + "MB");
      localAppItem.tip = "";
      localAppItem.showName = localDownloadTask.getShowName() != null ? localDownloadTask.getShowName() : "";
      localAppItem.iconUrl = localDownloadTask.getIconUrl();
      localAppItem.packageName = localDownloadTask.getOtherName();
      localAppItem.url = localDownloadTask.getUrl();
      localAppItem.versionCode = localDownloadTask.getFileVersion();
      localAppItem.downloadedSize = localDownloadTask.getDownloadSize();
      localAppItem.totalSize = localDownloadTask.getFileSize();
      localAppItem.fromNet = true;
      localAppItem.state = localDownloadTask.getDownloadState();
      String localDirectory = localDownloadTask.getLocalPath();
      // A task without a local path falls back to the download control's default directory when
      // building filePath.
      if (TextUtils.isEmpty(localDownloadTask.getLocalPath()))
        localDirectory = org.zendezo.core.DownloadControl.getDownloadDir();
      // A partial download in any state but 5 is forced to state 6 with a file path; for example,
      // 2 of 10 MB in state 2 becomes 6.
      if ((localAppItem.downloadedSize > 0L) && (localAppItem.state != 5) && (localAppItem.downloadedSize < localAppItem.totalSize))
      {
        localAppItem.state = 6;
        localAppItem.filePath = (localDirectory + File.separator + localDownloadTask.getFileName());
      }
      // Complete by size, or state 5 even when the sizes differ, marks the item installable.
      if (((localAppItem.downloadedSize > 0L) && (localAppItem.downloadedSize == localAppItem.totalSize)) || (localAppItem.state == 5))
      {
        localAppItem.installable = true;
        localAppItem.downloading = false;
        localAppItem.filePath = (localDirectory + File.separator + localDownloadTask.getFileName());
        // With a package name and a version code, an installed app gets state 103 and stops being
        // installable; otherwise the install tip is set. Integer.parseInt throws on a non-numeric
        // version code, which ends this callback.
        if ((!TextUtils.isEmpty(localAppItem.packageName)) && (!TextUtils.isEmpty(localAppItem.versionCode)))
        {
          boolean installed = TransferUtils.isAppInstalled(localAppItem.packageName, Integer.parseInt(localAppItem.versionCode));
          localAppItem.state = installed ? 103 : localAppItem.state;
          if (!installed)
            localAppItem.tip = this.activity.getString(2131230947);
          localAppItem.installable = (!installed);
          localAppItem.downloading = false;
        }
      }
      // A missing url overrides everything above: the row gets a fixed size text and can neither
      // install nor download.
      if (TextUtils.isEmpty(localAppItem.url))
      {
        localAppItem.sizeText = this.activity.getString(2131230831);
        localAppItem.tip = "";
        localAppItem.installable = false;
        localAppItem.downloading = false;
      }
      // Progress prefix in whole megabytes: 1,572,864 of 3,670,016 bytes shows "1/3.5MB".
      if (localAppItem.downloadedSize > 0L)
        localAppItem.sizeText = (localAppItem.downloadedSize / 1024L / 1024L + "/" + localAppItem.sizeText);
      this.activity.xUIMoreReceiveSoftListView.addDownloadItem(localAppItem);
      i++;
    }
    // With an empty code, only the stored tasks are shown.
    if (!TextUtils.isEmpty(paramString))
    {
      if ("0".equals(paramString))
      {
        boolean bool = false;
        // A null list returns here, skipping insertDB, the empty-view update and the refresh.
        if (paramList == null)
          return;
        List localTasks = new ArrayList();
        for (NetAppInfo localNetAppInfo : (List<NetAppInfo>)paramList)
        {
          AppItem localAppItem = new AppItem();
          localAppItem.sizeText = (localDecimalFormat.format(localNetAppInfo.size / 1024.0F / 1024.0F) + "MB");
          localAppItem.tip = "";
          localAppItem.showName = localNetAppInfo.name != null ? localNetAppInfo.name : "";
          localAppItem.iconUrl = localNetAppInfo.iconUrl;
          localAppItem.packageName = localNetAppInfo.packageName;
          localAppItem.url = localNetAppInfo.downloadUrl;
          localAppItem.versionCode = localNetAppInfo.versionCode;
          localAppItem.downloadedSize = 0L;
          localAppItem.state = 0;
          localAppItem.totalSize = localNetAppInfo.size;
          localAppItem.fromNet = true;
          // Entries without a download url go to the unavailable section and are neither stored
          // nor counted in i.
          if (TextUtils.isEmpty(localNetAppInfo.downloadUrl))
          {
            localAppItem.sizeText = this.activity.getString(2131230831);
            this.activity.xUIMoreReceiveSoftListView.addUnavailableItem(localAppItem);
          }
          else
          {
            this.activity.xUIMoreReceiveSoftListView.addDownloadItem(localAppItem);
            // Each downloadable entry is also saved as a task with source type "1", so the
            // stored-task loop above sees it on a later call.
            DownloadTask localDownloadTask = new DownloadTask();
            localDownloadTask.setSourceType("1");
            localDownloadTask.setFileVersion(localNetAppInfo.versionCode);
            localDownloadTask.setUrl(localAppItem.url);
            localDownloadTask.setIconUrl(localAppItem.iconUrl);
            localDownloadTask.setOtherName(localNetAppInfo.packageName);
            localDownloadTask.setShowName(localNetAppInfo.name);
            localDownloadTask.setFileSize(localNetAppInfo.size);
            localDownloadTask.setFileType("1");
            localDownloadTask.setDownloadState(0);
            localDownloadTask.setDownloadSize(0L);
            localTasks.add(localDownloadTask);
            i++;
          }
          // bool turns true for any entry, with or without a url, so downloads start whenever the
          // list is non-empty and the network type allows.
          bool = true;
        }
        this.activity.insertDB(localTasks);
        if (paramList.size() > 0)
        {
          HashMap localHashMap = new HashMap();
          localHashMap.put("type", "flashAPP");
          localHashMap.put("size", "" + paramList.size());
        }
        this.activity.hadNormalFlashData = true;
        // finishFlashRequest is reached only on this code "0" path with a non-null list.
        DownloadConfig.finishFlashRequest();
        if (bool)
        {
          // Network type 1 starts every task the manager holds, not only the new ones; other types
          // start nothing here.
          switch (this.activity.netUtils.getNetworkType())
          {
          case 1:
            List localAllTasks = DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllTasks();
            this.activity.startAllDownLoad(localAllTasks);
            break;
          default:
            break;
          }
        }
      }
      else if ((!"1".equals(paramString)) && ("2".equals(paramString)))
      {
        // Code "2" lists apps with a placeholder size text and totalSize 0, and a missing version
        // code becomes "0". They are shown but not stored, and hadNormalFlashData is cleared.
        // Codes other than "0" and "2" add no rows.
        if (paramList != null)
        {
          for (NetAppInfo localNetAppInfo : (List<NetAppInfo>)paramList)
          {
            AppItem localAppItem = new AppItem();
            localAppItem.sizeText = this.activity.getString(2131230943);
            localAppItem.tip = "";
            localAppItem.showName = localNetAppInfo.name;
            localAppItem.iconUrl = localNetAppInfo.iconUrl;
            localAppItem.packageName = localNetAppInfo.packageName;
            localAppItem.url = localNetAppInfo.downloadUrl;
            localAppItem.versionCode = localNetAppInfo.versionCode != null ? localNetAppInfo.versionCode : "0";
            localAppItem.downloadedSize = 0L;
            localAppItem.state = 0;
            localAppItem.totalSize = 0L;
            localAppItem.fromNet = true;
            this.activity.xUIMoreReceiveSoftListView.addDownloadItem(localAppItem);
            i++;
          }
        }
        this.activity.hadNormalFlashData = false;
      }
    }
    // Any added row hides the empty view. With none, the empty view shows only if
    // AppListLoadListener found no received apps (noData).
    if (i > 0)
      this.activity.llNone.setVisibility(View.GONE);
    else if (this.activity.noData)
      this.activity.llNone.setVisibility(View.VISIBLE);
    this.activity.xUIMoreReceiveSoftListView.refresh();
  }
}
