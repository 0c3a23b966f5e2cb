/*
 * Entry screen for phone valuation. Its button opens AssessmentActivity when the system language
 * is Chinese; otherwise it shows a dialog saying the area does not support recycling. Each resume
 * restarts the icon animation, which onPause clears, and consumes the gotoerase preference by
 * switching the parent tab host to tab 1. Back behaves as on the erase screen: with downloads
 * pending it asks first, otherwise it stops both services and needs a second press within 2000 ms
 * to finish.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.HardwareAccelerator;

import java.util.List;

public class TransferPhoneValuationActivity extends Activity {


	private ImageView iv_event_icon = null;
	/**
	 * Back-to-exit flag; the static handler clears it 2000 ms after exitApplication sets it.
	 */
	static boolean isExit = false;
	private static Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			isExit = false;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.valuation_event_surface);


		HardwareAccelerator.enableHardwareAcceleration(getWindow());
		getWindow().setBackgroundDrawable(null);
		iv_event_icon = (ImageView) findViewById(R.id.valuation_iv_event_icon);
		findViewById(R.id.btn_phone_valuation).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isChineseLocale()) {
					Intent intent = new Intent();
					intent.setClass(TransferPhoneValuationActivity.this, AssessmentActivity.class);
					startActivity(intent);
				}else {
					showUnsupportedDialog();
				}
			}
		});
	}


	private void exitDialog(){
		AlertDialog builder = new AlertDialog.Builder(TransferPhoneValuationActivity.this, 5)
		.setTitle(getString(R.string.dialog_tilte))
		.setMessage(getString(R.string.dialog_content))
		.setPositiveButton(getString(R.string.dialog_open), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // Unlike the erase screen, opening the download center here leaves this screen
				 // running.
				 Intent intent = new Intent(TransferPhoneValuationActivity.this,DownLoadCenterAcitivity.class);
				 startActivity(intent);
			}
		})
		.setNegativeButton(getString(R.string.dialog_exit), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent msg = new Intent();
				msg.setClass(TransferPhoneValuationActivity.this, BackgroundTransferService.class);
				stopService(msg);
				
				Intent msg1 = new Intent();
				msg1.setClass(TransferPhoneValuationActivity.this, AutoInstallAppService.class);
				stopService(msg1);
				
				exitApplication();
			}
		}).create();

		// Outside touches are ignored. Back cancels, and the cancel listener clears isExit so the
		// next exit attempt opens a new window.
		builder.setCanceledOnTouchOutside(false);


		// 响应按下手机返回键
		OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				isExit=false;
			}
		};
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	}


	/**
	 * The first call shows the exit toast and sets isExit for 2000 ms; a second call inside that
	 * window finishes the activity.
	 */
	private void exitApplication(){
		if(!isExit){
			isExit =true;
			Toast.makeText(getApplicationContext(), this.getString(R.string.exitApplication), Toast.LENGTH_SHORT).show();
			
			handler.sendEmptyMessageDelayed(0, 2000);
			
		}else{
			Log.e("MoreActivity", "exit application");
			finish();
		}
		
	}

	final void showUnsupportedDialog() {
		// Title and message are fixed English text rather than string resources. The single button
		// and a back press both just dismiss the dialog.
		AlertDialog builder = new AlertDialog.Builder(TransferPhoneValuationActivity.this, 5)
				.setTitle("Remind")
				.setMessage("The area does not support recycling.Thank you!")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create();
		OnCancelListener onCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		};
		builder.setCanceledOnTouchOutside(false);
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	}

	final boolean isChineseLocale() {
		// Compares the language code only, so zh with any country, including Taiwan or Hong Kong,
		// counts as Chinese.
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}

	@Override
	protected void onPause() {
		// Pairs with the start in onResume, so the animation runs only between resume and pause.
		iv_event_icon.clearAnimation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载动画
		Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning);
		iv_event_icon.startAnimation(localAnimation);

		// gotoerase is read on each resume and written back as false with commit, so one set of
		// the flag causes one tab switch.
		boolean isErase = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("gotoerase",
				false);
		// The cast requires this activity to be hosted by a MainTabActivity.
		if (isErase) {
			((MainTabActivity) this.getParent()).setCurrentTab(1);
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("gotoerase", false).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			// Back is consumed in both cases; pending download URLs route through exitDialog.
			List<?> list = DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllDownloadUrls();
			if(list!=null&&list.size()>0){
				exitDialog();
			}else{
				Intent msg = new Intent();
				msg.setClass(TransferPhoneValuationActivity.this, BackgroundTransferService.class);
				stopService(msg);
				
				Intent msg1 = new Intent();
				msg1.setClass(TransferPhoneValuationActivity.this, AutoInstallAppService.class);
				stopService(msg1);
				
				exitApplication();
			}
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
}
