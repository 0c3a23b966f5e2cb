/*
 * Waits until the application and then the activity report ready, then dismisses the loading
 * dialog and refreshes the category counts. If rightNow is set, it starts the erase task the same
 * way the confirmation listener does. While either check fails it calls activity.scheduleStart and
 * returns.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class EraseStarter implements Runnable {
    EraseStarter(EraseActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
        public void run() {
            // isDataReady is consulted only after the application-level isReady check passes.
            if (TransferApplication.getInstance().isReady() == true) {
                if (activity.isDataReady() == true) {
                    
                    // loadingDialog can be null here, so it is dismissed only when present.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }

                    // updateCategoryCounts fills the list. Without rightNow, nothing starts and no retry
                    // is scheduled.
                    activity.updateCategoryCounts();
                    if (activity.rightNow == true) {

                        // start erase
                        activity.eraseButton.setBackgroundResource(R.drawable.download_btn);
                        activity.eraseButton.setTextColor(activity.getResources().getColor(R.color.third_color_1));
                        // This is the same guard as the confirmation path: the TransferApplication
                        // flag is set before the task starts, and while it is set only a toast
                        // appears.
                        if(!TransferApplication.getInstance().getTaskRunning()){
                        	TransferApplication.getInstance().setTaskRunning(Boolean.valueOf(true));
                        	try{
                        		
                        		// Each start creates a fresh cached thread pool for the task.
                        		ExecutorService exec = Executors.newCachedThreadPool();
                        		activity.sdCardTask.executeOnExecutor(exec);
                        	}catch(Exception e){
                        		e.printStackTrace();
                            	Toast.makeText(activity,"the task has already been executed",Toast.LENGTH_SHORT).show();
                        	}

                            // hintShown is cleared and the log line written even when starting the
                            // task threw.
                            activity.hintShown = false;
                            Log.e("TASK", "startWork mDeleteSdcardTask.execute()");
                        }else{
                        	Toast.makeText(activity,"the task has already been executed",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Each failed readiness or permission check schedules another attempt through
                    // scheduleStart.
                    activity.scheduleStart();
                }
            } else {
                activity.scheduleStart();
            }
        }


	final EraseActivity activity;
    }
