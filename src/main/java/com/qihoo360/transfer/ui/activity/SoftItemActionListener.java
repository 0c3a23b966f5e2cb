/*
 * Handles actions on rows of the received-apps list. onTaskStarted looks the row up in the
 * received store and chooses by the row's status text: one text installs the received file and
 * stores an auto-install flag under localIp, and another launches the installed app. onTaskStopped
 * chooses by the row's numeric state, for rows with a url: restart the download, pause it, install
 * the downloaded file, or open the app.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.ui.view.AppItem;

class SoftItemActionListener implements com.qihoo360.transfer.ui.view.OnTaskChangeListener
{
  final ReceiveSoftActivity activity;
  
  SoftItemActionListener(ReceiveSoftActivity paramReceiveSoftActivity)
  {
    this.activity = paramReceiveSoftActivity;
  }
  
  @Override
  public void onTaskStarted(AppItem paramAppItem)
  {
    ContactStore localContactStore = (ContactStore)ServiceLocator.getInstance(this.activity).getService(ContactStore.class);
    // Nothing happens when there is no store service or when the row's key is not in the store.
    if (localContactStore != null)
    {
      AppInfo localAppInfo = localContactStore.findItem(paramAppItem.key);
      if (localAppInfo != null)
      {
        // equals throws if statusText is null. The second text compared is the one
        // AppListLoadListener gives apps whose isSystemApp is true.
        if (paramAppItem.statusText.equals(this.activity.getResources().getString(2131230796)))
        {
          this.activity.startIt = false;
          // Stores true under localIp in the "autoinstll" preferences, then clears startIt and
          // softItems before installing this one file with the third argument 0.
          SharedPreferences.Editor localEditor = TransferApplication.getInstance().getSharedPreferences("autoinstll", 0).edit();
          localEditor.putBoolean(TransferApplication.getInstance().localIp, true);
          localEditor.commit();
          if (this.activity.softItems != null) {
            this.activity.softItems.clear();
          }
          String str = localAppInfo.getPath();
          this.activity.installAppByNomal(str, paramAppItem.packageName, 0);
          this.activity.autoInstallAppWorking = false;
        }
        else if (paramAppItem.statusText.equals(this.activity.getResources().getString(2131231135)))
        {
          try
          {
            Intent localIntent = this.activity.getPackageManager().getLaunchIntentForPackage(paramAppItem.packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher activity; the
            // exception that follows is caught and shown as a toast.
            localIntent.setFlags(337641472);
            this.activity.startActivity(localIntent);
          }
          catch (Exception localException)
          {
            Toast.makeText(this.activity, "open error", Toast.LENGTH_SHORT).show();
            com.qihoo360.transfer.android.common.log.Log.e("ReceiveSoftActivity", "Open App error " + Log.getStackTraceString(localException));
            return;
          }
        }
      }
    }
  }
  
  @Override
  public void onTaskStopped(AppItem paramAppItem)
  {
    if (!TextUtils.isEmpty(paramAppItem.url))
    {
      // States 0, 6, 7 and 8 add the download again, and states 2, 3, 4 and 9 pause it by url.
      // State 5 installs the finished file and 103 opens the app; other states do nothing.
      // FlashDataCallback sets 6 for partial files and 103 for installed apps.
      switch (paramAppItem.state)
      {
      case 0: 
      case 6: 
      case 7: 
      case 8: 
        this.activity.prepareAddDownFile(paramAppItem, true, 1);
        break;
      case 2: 
      case 3: 
      case 4: 
      case 9: 
        org.zendezo.core.DownloadControl.pause(paramAppItem.url);
        break;
      case 5: 
        this.activity.installAppByNomal(paramAppItem.filePath, paramAppItem.packageName, 1);
        this.activity.autoInstallAppWorking = false;
        break;
      case 103: 
        this.activity.openApp(paramAppItem.packageName);
        break;
      default: 
        break;
      }
    }
  }
}
