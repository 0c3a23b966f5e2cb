package com.qihoo360.transfer.ui.activity;

import com.qihoo360.mobilesafe.crypto.StringDecryptor;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

/**
 * Builds a command line from the hjdu file in the app files directory, "fc" and /data/data/. The
 * string returned for it becomes dataCount.
 */
class FileCountThread extends Thread {
    FileCountThread(EraseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String bin = activity.getFilesDir().getAbsolutePath() + "/hjdu";
        StringDecryptor.decrypt(String.format("chmod 777 %s", bin));
        String command = bin + " " + "fc" + " " + "/data/data/";
        if (Config.debugMode) {
            Log.d("123", "do commmand:" + command);
        }
        String re = StringDecryptor.decrypt(command);
        if (Config.debugMode) {
            Log.d("123", "re " + re);
        }
        // A non-numeric result leaves dataCount unchanged; dataLoaded is set either way.
        try {
            activity.dataCount = Long.parseLong(re);
        } catch (NumberFormatException e) {
            ;
        }
        activity.dataLoaded = true;
    }


	final EraseActivity activity;
    }
