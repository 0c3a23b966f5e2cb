/*
 * Handles the dialog's update-now button by starting the APK download for the URL it was built
 * with. It always dismisses the dialog, but only with a non-null URL does it show a toast and ask
 * ApkDownloadTask to download, with the activity's installListener receiving the result.
 */
package com.qihoo360.transfer.update;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;

class DownloadClickListener implements View.OnClickListener {
    final UpdateActivity activity;
    final String         url;

    DownloadClickListener(UpdateActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
        if (this.url != null) {
            Toast.makeText(activity, R.string.downloading, Toast.LENGTH_LONG).show();
            // If a download is already running, getInstance returns that task and requestDownload
            // only replaces its listener.
            activity.downloadTask = ApkDownloadTask.getInstance();
            activity.downloadTask.requestDownload(activity.installListener, this.url);
        }
    }
}
