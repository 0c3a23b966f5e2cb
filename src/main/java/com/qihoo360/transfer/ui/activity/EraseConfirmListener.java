/*
 * Starts the erase when the confirmation dialog is clicked. It scrolls the activity's ScrollView
 * back to the top, restyles the erase button, and runs the activity's sdCardTask on a new cached
 * thread pool unless the application-wide task-running flag is already set.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.Toast;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class EraseConfirmListener implements DialogInterface.OnClickListener {
    EraseConfirmListener(EraseActivity activity) {
        super();
        this.activity = activity;
    }
 
    @Override
        public void onClick(DialogInterface dialog, int which) {
            ScrollView sv=(ScrollView) activity.findViewById(R.id.sv);
            sv.smoothScrollTo(0,0);
            
            // start erase
            activity.eraseButton.setBackgroundResource(R.drawable.download_btn);
            activity.eraseButton.setTextColor(activity.getResources().getColor(R.color.third_color_1));
            // The shared flag is set before the task starts, so a second confirmation while it is
            // set only shows a toast.
            if(!TransferApplication.getInstance().getTaskRunning()){
            	TransferApplication.getInstance().setTaskRunning(Boolean.valueOf(true));
            	Log.e("TASK", "onClick mDeleteSdcardTask.execute()");
            	try{
            		
            		ExecutorService exec = Executors.newCachedThreadPool();
            		// If this throws, the toast appears but the running flag stays set and
            		// hintShown is still cleared below.
            		activity.sdCardTask.executeOnExecutor(exec);
            	}catch(Exception e){
            		e.printStackTrace();
                	Toast.makeText(activity,"the task has already been executed",Toast.LENGTH_SHORT).show();
            	}
                activity.hintShown = false;
            }else{
            	Toast.makeText(activity,"the task has already been executed",Toast.LENGTH_SHORT).show();
            }
        }


	final EraseActivity activity;
    }
