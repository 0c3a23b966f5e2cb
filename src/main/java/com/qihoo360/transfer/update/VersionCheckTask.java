/*
 * Runs a one-shot version check in the background and reacts on the main thread. It shows toasts
 * for no connection or up to date when asked to, and opens UpdateActivity when a newer version is
 * reported. startCheck stores the context and executes the task unless a check is running;
 * checkVersion calls UpdateChecker.getUpdateStatus and clears running. onPostExecute then passes
 * the status to onCheckResult. getInstance reuses the shared task until it has started and is no
 * longer running.
 */
package com.qihoo360.transfer.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

public class VersionCheckTask extends AsyncTask {

    private static VersionCheckTask instance   = null;
 	
    /**
     * Set in startCheck and cleared in checkVersion while still on the background thread, before
     * onPostExecute runs.
     */
    boolean     running    = false;
    
    private Object      lock       = new Object();
    
    private Context context = null;
    
    /**
     * Toasts are shown only for checks that ask for them, and the flag resets after one toast.
     */
    private boolean showToast = false;
    
    public static VersionCheckTask getInstance() {
        synchronized (VersionCheckTask.class) {
            if (instance == null) {
                instance = new VersionCheckTask();
            }
            // A task that has started can't run again, finished or still handing on its result.
            if (instance.getStatus() != Status.PENDING && !isRunning()) {
                instance = new VersionCheckTask();
            }
        }
        return instance;
    }
    
	/**
	 * The url argument isn't put on the intent; UpdateActivity runs its own check when created.
	 */
	private void launchUpdateActivity(String url) {
		if (context != null) {
			Intent intent = new Intent(context, UpdateActivity.class);
			context.startActivity(intent);
		}
	}
	
	public static boolean isRunning() {
        return instance != null && instance.running;
    }
	
	private void notifyUpdateAvailable() {
		launchUpdateActivity(null);
    }

	@SuppressLint("ShowToast")
	protected Integer checkVersion(Context... ctx) {
		if (Config.debugMode) {
			Log.d("RootHelper", "version checker starts to run");
		}
        int result = UpdateChecker.getUpdateStatus(ctx[0]);
        
		synchronized(lock) {
			running = false;
		}
		
        return result;
	}

	protected void onCheckResult(Integer result) {
		
        // The status is -1, 0 or 2 from getUpdateStatus; for 2, 2&1 is 0 and 2&2 is 2, so the
        // update screen opens.
        if (result < 0) {
            if (showToast) {
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
                showToast = false;
            }
        } else if (result == 0) {
            if (showToast) {
                Toast.makeText(context, R.string.latest_version, Toast.LENGTH_SHORT).show();
                showToast = false;
            }
        } else if ((result & 1) > 0) {
        } else if ((result & 2) > 0) {
            notifyUpdateAvailable();
        }
    }
	
	/**
	 * Returns false when a check is already running; showToast is assigned before the lock, so it
	 * applies to that running check too.
	 */
	public boolean startCheck(Context context, boolean showToastMsg) {
		if (Config.debugMode) {
			Log.d("RootHelper", "version checker isRunning = " + running);
		}
		
		showToast = showToastMsg;
		synchronized(lock) {
			if (!running) {
				running = true;
				
				this.context = context;
				
				// execute runs on the main thread once per instance, so later checks need a fresh
				// task from getInstance.
				this.execute(new Context[]{context});
				
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkVersion((Context[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCheckResult((Integer)result);
	}
	
}
