/*
 * Screen that starts an update check as soon as it is created and then shows a dialog offering the
 * new version. checkUpdate starts the background check with an UpdateHandler. The check thread
 * posts the APK URL, message text and version name to the handler, which stores them in this
 * activity's fields before calling showUpdateDialog. The dialog's buttons and cancel listener lead
 * either to DownloadClickListener, whose download result goes to installListener, or to finishing
 * the activity.
 */
package com.qihoo360.transfer.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.CommonDialog;

@SuppressLint("ShowToast")
public class UpdateActivity extends Activity {
    private UpdateChecker         updateChecker;

    ApkDownloadTask               downloadTask   = null;
    /**
     * These three are filled in by UpdateHandler from the check thread's messages and read when
     * the dialog is built; the handler resets apkUrl and message after showing it.
     */
    String                        apkUrl         = null;
    String                        message        = null;
    String                        versionName    = null;
    private Handler               handler        = new UpdateHandler(this);

    DownloadListener              installListener    = new InstallListener(this);
    CommonDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateChecker = UpdateChecker.getInstance();
        checkUpdate();
    }

    public void checkUpdate() {
        // schedule() queues a fallback result for 15 seconds later before the check starts, so the
        // handler still shows a dialog if the thread never reports.
        updateChecker.startUpdateCheck(this, ((UpdateHandler) handler).schedule());
    }

    final void showUpdateDialog(String title, String message, final String url) {
        // The dialog is created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new CommonDialog(UpdateActivity.this, 4);
        }

        // The cancel button stays hidden unless a URL is known; with a null URL only the
        // update-now button shows, and tapping it just dismisses the dialog.
        progressDialog.setButtonVisible(R.id.dialog_mode_sw_cancel_button, false);

        if (url != null) {
            progressDialog.setButtonVisible(R.id.dialog_mode_sw_cancel_button, true);
            progressDialog.setButtonClickListener(R.id.dialog_mode_sw_cancel_button, new DismissClickListener(this));
        }

        progressDialog.setTitle(title);
        progressDialog.setMessageText(message);
        progressDialog.setButtonText(R.id.dialog_mode_sw_oneway_button, getString(R.string.update_now));
        progressDialog.setButtonClickListener(R.id.dialog_mode_sw_oneway_button, new DownloadClickListener(this, url));

        progressDialog.setOnCancelListener(new CancelClickListener(this));
        progressDialog.show();
    }
}
