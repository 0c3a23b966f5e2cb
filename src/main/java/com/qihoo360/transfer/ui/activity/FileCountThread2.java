package com.qihoo360.transfer.ui.activity;

import com.qihoo360.mobilesafe.crypto.StringDecryptor;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

class FileCountThread2 extends Thread {
    final TransferEraseActivity activity;

    FileCountThread2(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    /**
     * Runs off the UI thread. It stores the parsed result in dataCount and then marks
     * isAppThreadFinished.
     */
    public void run() {
        // The hjdu file is expected in the app's private files directory.
        String hjdufile = this.activity.getFilesDir().getAbsolutePath() + "/hjdu";
        StringDecryptor.decrypt(String.format("chmod 777 %s", hjdufile));
        // the output of the bundled hjdu binary over /data/data is parsed as the data count
        String cmd = hjdufile + " fc /data/data/";
        if (Config.debugMode) {
            Log.d("123", "do commmand:" + cmd);
        }
        String re = StringDecryptor.decrypt(cmd);
        if (Config.debugMode) {
            Log.d("123", "re " + re);
        }
        try {
            this.activity.dataCount = Long.parseLong(re);
        } catch (NumberFormatException e) {
        }
        // Set even when parsing failed, so whatever waits on the flag still moves on.
        this.activity.isAppThreadFinished = true;
    }
}
