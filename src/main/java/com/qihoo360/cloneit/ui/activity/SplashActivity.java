/*
 * Launcher splash screen that decides how the app is entered. onCreate drops a duplicate launcher
 * start and sets up a translucent window with a light status bar, then calls checkAndEnter. On
 * low-RAM devices checkAndEnter opens MainTabActivity at once. Otherwise it hands a SplashCallback
 * to a BackgroundExecutor, which opens MainTabActivity later, and it also runs initData to restore
 * download tasks. The finishing flag, set on back press, is shared with SplashCallback so a user
 * who has left the splash is not sent on.
 */
package com.qihoo360.cloneit.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetworkUtils;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.core.executor.BackgroundExecutor;

import org.zendezo.core.DownloadControl;

public class SplashActivity extends Activity {
	boolean finishing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not at the root of its task, a MAIN/LAUNCHER start means the app
		// is already open, so the splash closes and the existing task shows.
		if(!isTaskRoot()){
			Log.e("SplashActivity","SplashActivity is already running,this task return.");
		    final Intent intent = getIntent();
		    final String intentAction = intent.getAction();
		    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
		        finish();
		        return;
		    }
		}
		Log.e("SplashActivity","oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除背景色， 提升性能
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_splash);
		setFullscreen(true);
		
		// Translucent status and navigation flags need API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
        checkAndEnter();
	}
	
	 private void checkAndEnter() { 
		 if(TransferApplication.getInstance().lowRamDevice){
		    	if (!this.finishing) {
					Intent intent = new Intent();
					ToggleSettings toggle = (ToggleSettings) ServiceLocator.getInstance(this).getService(ToggleSettings.class);
					if (toggle != null && toggle.isFlagOne()) {
						intent.setClass(SplashActivity.this, MainTabActivity.class);
					} else {
						intent.setClass(SplashActivity.this, MainTabActivity.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.cancel_enter_anima, R.anim.main_tab_exit);
					finish();
				}
		    }else{
			    // The callback is queued, and initData then runs right away on this thread without
			    // waiting for it.
			    new BackgroundExecutor().execute(new SplashCallback(this));
			    initData ();
		    }

     }	
	 
	 /**
	  * Resets stored download task states first; only when the connection type is 1 are all saved
	  * download URLs queued again.
	  */
	 private void initData () {
		// 初始化下载任务状态
		DownloadTaskManager.getInstance(TransferApplication.getInstance()).updateStateForInit();
		int type = new NetworkUtils(this).getConnectionType();
		switch (type) {
		case 1:
			DownloadControl.addTasks(DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllDownloadUrls());
			break;
		default:
			break;
		}
	 }
	 
	 /**
	  * On API 23 and later this only toggles the light status bar flag: true ORs it in and false
	  * clears it with AND NOT. Below API 23 it does nothing.
	  */
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 public void setFullscreen(boolean on) {  
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            View view = getWindow().getDecorView();
	            if (null != view) {
	                int flag = view.getSystemUiVisibility();
	                if (on) {
	                    flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
	                } else {
	                    flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
	                }
	                view.setSystemUiVisibility(flag);
	            }
	        }
	 }
	
	@Override
	public void onBackPressed() {
		// Set before super so a pending SplashCallback.onComplete sees it and skips opening the
		// main screen.
		this.finishing = true;	
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.activity_main);
		super.onDestroy();
	}

}
