/*
 * TaskListener that SplashActivity runs through a BackgroundExecutor. onStart blocks its caller
 * for 2000 ms. onComplete then opens MainTabActivity with the splash transition and finishes the
 * splash, unless the back key already set the activity's finishing flag.
 */
package com.qihoo360.cloneit.ui.activity;

import android.content.Intent;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.core.callback.TaskListener;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.model.ToggleSettings;
import com.qihoo360.transfer.ui.activity.MainTabActivity;

class SplashCallback implements TaskListener {
	final SplashActivity activity;
	
	SplashCallback(SplashActivity activity) {
		this.activity =activity;
	}
	
	@Override
	public void onStart() {
		try {
			// An interrupt ends the sleep early and is ignored.
			Thread.sleep(2000);
		} catch (Exception e) {}
	}

	@Override
	public void onProgress(int what, Object extra) {}

	@Override
	public void onComplete() {
		// When finishing is true, no intent is sent and the activity is left as it is.
		if (!activity.finishing) {
			Intent intent = new Intent();
			ToggleSettings toggle = (ToggleSettings) ServiceLocator.getInstance(activity).getService(ToggleSettings.class);
			if (toggle != null && toggle.isFlagOne()) {
				intent.setClass(activity, MainTabActivity.class);
			} else {
				intent.setClass(activity, MainTabActivity.class);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.cancel_enter_anima, R.anim.main_tab_exit);
			activity.finish();
		}
	}
}
