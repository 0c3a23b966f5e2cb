/*
 * Carries out the action for a download row's button. DownLoadAdapter fills the fields through the
 * setters on every bind and progress update, and onClick picks its action only by matching the
 * button's current text against string resources: pausing or resuming through DownloadControl and
 * posting message 1001 to the activity, asking through showDeleteConfirm, installing the saved
 * file, or launching the installed package.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetworkUtils;

import java.io.File;

import org.zendezo.core.DownloadControl;

class DownLoadClickListener implements View.OnClickListener {
	private String url;
	
	/**
	 * Package-visible so DownLoadAdapter can read it when binding; onClick never consults it.
	 */
	int state;
	
	private long expectedSize;
	
	private int taskId;
	
	private long downloadedSize;
	
	private String packageName;
	
	private String savePath;
	
	private String sourceType;
	
	final DownLoadCenterAcitivity activity;
	
	DownLoadClickListener(DownLoadCenterAcitivity activity) {
		this.activity = activity;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setState (int state) {
		this.state = state;
	}
	public void setExpectedSize (long size) {
		this.expectedSize = size;
	}
	/**
	 * Set to the row's list position by the adapter and passed on to postMessage,
	 * showDeleteConfirm and installApk.
	 */
	public void setTaskId (int taskId) {
		this.taskId = taskId;
	}
	public void setDownloadedSize (long size) {
		this.downloadedSize = size;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setSavePath (String savePath) {
		this.savePath = savePath;
	}
	public void setSourceType (String sourceType) {
		this.sourceType = sourceType;
	}
	@Override
	public void onClick(View v) {
		//可以直接以按钮的文字内容判断操作类型  
        if (activity.getResources().getString(2131230954).equals(  
                ((Button) v).getText().toString())) {  
         	// Pausing posts 1001 with 6 and resuming posts it with 4, both for the same task id.
         	DownloadControl.pause(url);
         	activity.postMessage(1001,taskId,6);
        } else if (activity.getResources().getString(2131230946).equals(  
        		((Button) v).getText().toString())  
                || activity.getResources().getString(2131230926).equals(  
                        ((Button) v).getText().toString())) {  

        	// Network type 0 only shows a toast, 1 resumes at once, 2 and 3 ask through
        	// showDeleteConfirm, and any other value does nothing.
        	switch (NetworkUtils.getNetworkType()) {  
            case 0:  
                Toast.makeText(activity, activity.getString(2131231096),  
                        Toast.LENGTH_SHORT).show();  
                break;  
            case 1:  
             	DownloadControl.resume(url);
                activity.postMessage(1001,taskId,4);
            	break;  
            case 2:  
            case 3:  
                activity.showDeleteConfirm(url,taskId);  
                break;  
            default:  
                break;  
            } 
  
        } else if (activity.getResources().getString(2131230934).equals(  
        		((Button) v).getText().toString())) {  
        	if (TextUtils.isEmpty(savePath)) {			
				Log.e("DownLoadCenterAcitivity", "[filePath][isEmpty]"); 
				return;
			}
			File file = new File(savePath);
			// Install proceeds only when the file exists and the downloaded byte count equals the
			// expected size exactly; with 4096 of 5000 bytes it toasts and returns.
			if (!file.exists() || downloadedSize != expectedSize) {
				Toast.makeText(activity, activity.getString(2131230898), Toast.LENGTH_SHORT).show();
				Log.e("DownLoadCenterAcitivity", "[downSize != fileSize]"); 
				
				return;
			}

			// Ctype stays 0 when sourceType is null or not an integer: "3" gives 3, while "abc" is
			// logged and gives 0.
			int Ctype = 0;
			try {
				if (sourceType != null)
					Ctype = Integer.parseInt(sourceType);
			} catch (Exception e) {

				Log.e("DownLoadCenterAcitivity", "[sourceType]" + e);

			}
			activity.installApk(savePath,packageName,Ctype,taskId);
       }else if (activity.getResources().getString(2131231135)
				.equals(((Button) v).getText().toString())) {
			try {
				Intent intent =new Intent();
				// getLaunchIntentForPackage returns null for a package with no launch activity;
				// the setFlags call then throws and the catch shows the toast.
				intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
				activity.startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(activity, "open error", Toast.LENGTH_SHORT).show();
				Log.e("DownLoadCenterAcitivity", "Open App error "+packageName); 
			}
			
		}
	}
}
