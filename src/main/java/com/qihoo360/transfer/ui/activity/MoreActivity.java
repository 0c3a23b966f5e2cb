/*
 * Runs the tab screen of tiles that opens in-app screens or launches external packages. onCreate
 * picks one of two layouts based on TransferApplication.initialized and routes every tile to
 * onClick. When an external package is missing, onClick sets mPendingAction (1 or 2) and offers an
 * install dialog. The back key either asks for confirmation while download URLs remain, or stops
 * two services and finishes on a second press within two seconds, using the static pressAgain flag
 * and sHandler. Each onResume hides the update image and the tab icon, then rebuilds the
 * ContactStore.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.support.ProgressDialog;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;
import com.qihoo360.transfer.update.DownloadListener;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.TransferUtils;

import java.util.List;

public class MoreActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mReceiveSoftLayout = null;
	private LinearLayout mHelpLayout = null;
	private LinearLayout mInstallAppLayout = null;
	private LinearLayout mRestoreHistoryLayout = null;
	private LinearLayout mCloudLayout = null;
	private RelativeLayout preDownLoadLayout = null;
	ImageView updateImage = null;
	/**
	 * Static, so it is shared by every instance: the first back press sets it and sHandler clears
	 * it after 2000 ms.
	 */
	static boolean pressAgain = false;
	static boolean sPendingFlag = false;
    /**
     * Created lazily by showProgressDialog and reused; myReceiver dismisses it and sets it to
     * null, so the next show builds a new one.
     */
    ProgressDialog pd;
    /**
     * Set just before showInstallBenchmarkDialog and reset to 0 only by that dialog's negative
     * button; cancelling with the back key leaves it set.
     */
    int mPendingAction = 0; // 1 --- 评测，2 --- 检测
    /**
     * Only when true does onDestroy unregister transferReceiver.
     */
    boolean bReg = false;
    /** Registered by InstallThread for the benchmark app's install; opens it at mPendingAction's screen. */
    final PackageAddedReceiver transferReceiver = new PackageAddedReceiver(this);
	/**
	 * Any message clears pressAgain; onBack posts message 0 with a 2000 ms delay. An earlier
	 * delayed message is not removed, so a reset can arrive sooner than two seconds after a later
	 * press.
	 */
	private static Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			pressAgain = false; //如果在两秒钟内没有再次按下退出键，则定时器启动将 pressAgain 设置成假
		}
	};

    /**
     * A first call sets the flag, shows a toast and schedules the reset; a second call while the
     * flag is still true finishes the activity. Example: presses at 0 s and 1.5 s finish; presses
     * at 0 s and 2.5 s show the toast again.
     */
    private void onBack() {
        if (!pressAgain) {
            pressAgain = true;
            Toast.makeText(getApplicationContext(),getString(2131230788),Toast.LENGTH_SHORT).show();
            sHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
        	Log.e("MoreActivity", "exit application");
            finish();
        }
    }

    /**
     * Returns true at the first of three checks that finds work. The first check is the store's
     * items: any item when system apps are included, otherwise a non-null, non-system AppInfo. The
     * second is DownloadConfig's active tasks, and the third is a source-type "1" task still short
     * of its file size. A null store or a null list counts as no work.
     */
    boolean hasUnfinishedTasks(boolean bIncludeSystemApp) {
    	boolean ret = false;

    	// check if any installed apps exist
    	do {
    		ContactStore store = (ContactStore)ServiceLocator.getInstance(this).getService(ContactStore.class);
    		if (store != null) {
    			if (bIncludeSystemApp) {
    				// at least contains installed apps when include system apps
    				if (store.getItems().size() > 0) {
    					ret = true;
    					break;
    				}
    			} else {
	    			// check if any user-installed apps exist
	    			for (String key : (List<String>) store.getItems()) {
	    				AppInfo item = store.findItem(key);
	    				if (item != null && (bIncludeSystemApp || !item.isSystemApp())) {
	    					ret = true;
	    				}
	    			}
    			}
    		}
    	} while (false);

    	// check if any active download tasks exist
    	if (!ret) {
    		// background tasks
    		List vTasks = DownloadConfig.getActiveTasks();
    		if (vTasks != null && vTasks.size() > 0)
    			ret = true;
    	}

    	if (!ret) {
    		List<DownloadTask> vTasks = DownloadTaskManager.getInstance(this).getTasksBySourceType("1");
    		if (vTasks != null && vTasks.size() > 0) {
        		for (DownloadTask task : vTasks) {
        			// only tasks that still need to download count
        			if (task.getDownloadSize() < task.getFileSize()) {
        				ret = true;
        				break;
        			}
        		}
    		}
    	}

    	return ret;
    }

    /**
     * Called from onKeyDown while download URLs remain. The positive button only dismisses,
     * keeping the downloads and the activity. The negative button stops both services before
     * finishing. Touching outside is ignored, and a back-key cancel does nothing.
     */
    private void showExitDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(2131231392));
		builder.setMessage(getString(2131231391));
		builder.setPositiveButton(getString(2131231125), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    	});
		builder.setNegativeButton(getString(2131231179), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stopService(new Intent(MoreActivity.this, BackgroundTransferService.class));
				stopService(new Intent(MoreActivity.this, AutoInstallAppService.class));
				// The user confirmed the exit, so the activity finishes right after the services
				// are stopped.
				finish();
			}
    	});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false); //点击外部不取消
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//canceled, do nothing
			}
		});
		dialog.show();
    }

    /**
     * Only onComplete acts. It uses runOnUiThread because views may only be changed on the UI
     * thread.
     */
    DownloadListener updateListener = new DownloadListener() {

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete(String apkPath) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateImage.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Static with empty callbacks, so it holds no reference to any activity instance.
     */
    private static final ContactStore.StoreListener sStoreListener = new ContactStore.StoreListener() {
        @Override
        public void notifyRefresh() {
        }
        @Override
        public void notifyRefreshFinished() {
        }
    };
    /**
     * Compared by reference in syncTransferState, so a different store instance gets the listener
     * once while the same store is not given it twice.
     */
    private static ContactStore sListenedStore = null;

    private void syncTransferState() {
        ServiceLocator locator = ServiceLocator.getInstance(this);
        ContactStore contactStore = (ContactStore) locator.getService(ContactStore.class);
        if (contactStore != null) {
            // Items are cleared before refresh() so the store rebuilds from empty instead of
            // adding to old entries. One shared listener is added once per store, although this
            // runs on every onResume.
            contactStore.clearItems();
            if (sListenedStore != contactStore) {
                contactStore.addListener(sStoreListener);
                sListenedStore = contactStore;
            }
            contactStore.refresh();
        }
    }

    //检查是否已安装云盘
    private boolean isYunpanInstalled() {
    	// getPackageInfo throws NameNotFoundException when the package is absent; the catch leaves
    	// pi null, which yields false.
    	PackageInfo pi = null;
    	try {
    		pi = getPackageManager().getPackageInfo("com.qihoo.yunpan", 0);
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	if (pi != null) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    //检查是否已安装酷云
    private boolean isCloudSyncInstalled() {
        // Same lookup as isYunpanInstalled, for another package name.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo("com.dalrira.android.cloudsync", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pi != null) {
            return true;
        }
        else {
            return false;
        }
    }

	/**
	 * The positive button hands the choice to YunpanDownloadListener with this activity. The
	 * negative button and a cancel both leave everything unchanged.
	 */
	private void showInstallCloudDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(2131230837));
		builder.setMessage(getString(2131230836));
		builder.setPositiveButton(2131230916, new YunpanDownloadListener(MoreActivity.this));
		builder.setNegativeButton(2131230896, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
    	});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//canceled, do nothing
			}
		});
		dialog.show();
    }

    //检查是否已安装鲁大师
    private boolean isBenchmarkInstalled() {
        // Same lookup again; both benchmark tiles in onClick depend on this result.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo("com.ludashi.benchmark", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pi != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The positive button hands off to OtherAppDownloadListener, and mPendingAction keeps the
     * value onClick set before this call.
     */
    private void showInstallBenchmarkDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle(getString(2131231065));
		builder.setMessage(getString(2131231064));
		builder.setPositiveButton(2131230916, new OtherAppDownloadListener(MoreActivity.this));
		builder.setNegativeButton(2131230896, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPendingAction = 0; // user clicked cancel, pending action should be reset to 0
			}
    	});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//canceled, do nothing
			}
		});
		dialog.show();
    }

    /**
     * Reuses pd when it exists and resets progress to 0 on every show.
     */
    public void showProgressDialog() {
        if (pd == null) {
        	pd = new ProgressDialog(this);
        }
        pd.setProgress(0);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

	@Override
	public void onClick(View v) {
		// Views with ids not listed here fall through and nothing happens.
		switch(v.getId()) {
		case R.id.top_product_check_and_other:
		{
		    //启动评测App
		    if(isBenchmarkInstalled()) {
	            // Starts an explicit component in a new task; the "jumpto" extra names the screen
	            // to open. Any exception, such as ActivityNotFoundException, is only logged.
	            try {
	                Intent intent = new Intent();
	                ComponentName cn = new ComponentName("com.ludashi.benchmark","com.ludashi.benchmark.SplashActivity");
	                intent.setComponent(cn);
	                intent.putExtra("jumpto", "com.ludashi.benchmark.business.benchmark.ui.activity.BenchMarkActivity");
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);
                } catch (Exception e) {
                    Log.e("[phone_evaluation_btn]","[exception]" + e);
                }
		    }
		    else {
		        // Records which screen was wanted before the install is offered; the install-check
		        // tile below uses 2.
		        mPendingAction = 1; // pending event 1 -- evaluation
		        showInstallBenchmarkDialog();
		    }
		}
			break;

		case R.id.preload_layout:
		{
			// Once initialized, the HW variant opens with its own boolean extra; otherwise the
			// plain variant opens.
			if(TransferApplication.initialized){
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, PreDownLoadActiviryHW.class);
				intent.putExtra("ChangeActivityActivityHW", true);
				startActivity(intent);
				// The same enter/exit animation pair follows every in-app navigation in this
				// switch.
				overridePendingTransition(2131034123, 2131034122);
			}
			else{
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, PreDownLoadActiviry.class);
				intent.putExtra("ChangeActivityActivity", true);
				startActivity(intent);
				overridePendingTransition(2131034123, 2131034122);			}			
		}
			break;
		
		case R.id.top_product_setting:
		{
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, ReceiveSoftActivity.class);
			intent.putExtra("startIt", true);
			startActivity(intent);
			overridePendingTransition(2131034123, 2131034122);
		}
			break;
		case R.id.top_product_yunpan:
		{
            // The first package wins when installed. The second package is launched, or the
            // install dialog is shown, only when the application is not initialized. When
            // initialized and that package is absent, the tap does nothing.
            boolean bCloudSyncInstalled = isCloudSyncInstalled();
            if (bCloudSyncInstalled) {
                Intent pppintent = new Intent();
                pppintent = getPackageManager().getLaunchIntentForPackage("com.dalrira.android.cloudsync");
                startActivity(pppintent);
            }
            else if(isYunpanInstalled()) {
                if(!TransferApplication.initialized) {
                    Intent pppintent = new Intent();
                    pppintent = getPackageManager().getLaunchIntentForPackage("com.qihoo.yunpan");
                    startActivity(pppintent);
                }
            }
            else  {
                //直接弹出确认框
                if(!TransferApplication.initialized) {
                    showInstallCloudDialog();
                }
            }
		}
			break;
		case R.id.top_product_install_check:
		{
		    //启动安检APP
		    if(isBenchmarkInstalled()) {
                // Same launch as the evaluation tile; only the "jumpto" target differs.
                try {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.ludashi.benchmark","com.ludashi.benchmark.SplashActivity");
                    intent.setComponent(cn);
                    intent.putExtra("jumpto", "com.ludashi.benchmark.business.verify.ui.PhoneVerifyActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("[phone_check_btn]","[exception]" + e);
                }
            }
            else {
                mPendingAction = 2; // pending event 2 -- verify
                showInstallBenchmarkDialog();
            }
		}
			break;
			
		case R.id.top_tablet_check_restore:
		{
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, RestoreHistoryContactActivity.class);
			startActivity(intent);
			overridePendingTransition(2131034123, 2131034122);
		}
			break;
			
		case R.id.top_product_app_install:
		{
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, InstallMyAppActivity.class);
			// Tells the started screen it was opened from here.
			intent.putExtra("fromMoreActivity", true);
			startActivity(intent);
			overridePendingTransition(2131034123, 2131034122);
		}
			break;
			
		case R.id.top_product_help:
		{
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, HelpActivity.class);
			startActivity(intent);
			overridePendingTransition(2131034123, 2131034122);
		}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove title bar

        // The initialized state selects the layout, and the same check decides what the tiles do
        // in onClick.
        if(TransferApplication.initialized) {
            setContentView(2130968600);
        }
        else {
            setContentView(2130968598);
        }
        // A null background drawable means the window draws no background of its own under the
        // layout.
        getWindow().setBackgroundDrawable(null);
        findViewById(R.id.top_product_check_and_other).setOnClickListener(this);
        findViewById(R.id.top_product_install_check).setOnClickListener(this);
        // Listeners are attached first; in the initialized state both benchmark tiles are then
        // hidden.
        if(TransferApplication.initialized) {
            findViewById(R.id.top_product_check_and_other).setVisibility(View.GONE);
            findViewById(R.id.top_product_install_check).setVisibility(View.GONE);
        }
        mCloudLayout = (LinearLayout)findViewById(R.id.top_product_yunpan);
        mCloudLayout.setOnClickListener(this);
        mRestoreHistoryLayout = (LinearLayout)findViewById(R.id.top_tablet_check_restore);
        mRestoreHistoryLayout.setOnClickListener(this);
        mReceiveSoftLayout = (RelativeLayout)findViewById(R.id.top_product_setting);
        mReceiveSoftLayout.setOnClickListener(this);
        // Read by updateListener and onResume, both of which hide it.
        updateImage = (ImageView)findViewById(R.id.imageview);

        mHelpLayout = (LinearLayout)findViewById(R.id.top_product_help);
        mHelpLayout.setOnClickListener(this);
        mInstallAppLayout = (LinearLayout)findViewById(R.id.top_product_app_install);
        mInstallAppLayout.setOnClickListener(this);

        preDownLoadLayout = (RelativeLayout)findViewById(R.id.preload_layout);
        preDownLoadLayout.setOnClickListener(this);
        // Shows the tab's icon here; each onResume hides it again.
        MainTabActivity.getInstance().getMoreIcon().setVisibility(View.VISIBLE);
	}

    @Override
    protected void onDestroy() {
        // Unregister errors are swallowed so that super.onDestroy still runs.
        if (bReg) {
            try {
                TransferUtils.unregisterReceiverSafely(this, transferReceiver);
            } catch (Exception e) {
            }
        }
        setContentView(2130968601);
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bConsumed;
		//when back is pressed, quit the application
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//stop the background service and exit the application
			List<String> vTasks = DownloadTaskManager.getInstance(TransferApplication.getInstance()).getAllDownloadUrls();
			if (vTasks != null && vTasks.size() > 0) {
				//downloads in progress, show tips
				showExitDialog();
			} else {
				Intent serviceIntent = new Intent();
				// Copies the empty intent and targets it at each service class in turn.
				stopService(new Intent(serviceIntent).setClass(this, BackgroundTransferService.class));
				serviceIntent = new Intent();
				stopService(new Intent(serviceIntent).setClass(this, AutoInstallAppService.class));
				onBack();
			}
			// Back is always consumed, so the platform's default finish never runs; every other
			// key goes to super.
			bConsumed = true;
		}
		else
			bConsumed = super.onKeyDown(keyCode, event);
		return bConsumed;
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on each resume, whether or not an update finished.
        updateImage.setVisibility(View.GONE);
        MainTabActivity.getInstance().getMoreIcon().setVisibility(View.GONE);
        // Runs on every resume, so the store is cleared and refreshed each time the screen
        // returns.
        syncTransferState(); 
    }

    /**
     * The null check makes repeated broadcasts harmless: only the first one dismisses and drops
     * pd.
     */
    final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        }
    };

}
