/*
 * Receives the download result for UpdateActivity and opens the system package installer on the
 * APK, but only if its signing certificates match those of the running app. In every other case,
 * including a null path, it shows an error toast. Either way the activity is finished afterwards.
 */
package com.qihoo360.transfer.update;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.qihoo360.transfer.R;

import java.io.File;
import java.util.Arrays;

class InstallListener implements DownloadListener {
    final UpdateActivity activity;

    InstallListener(UpdateActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress is ignored; the user sees only the toast shown when the download began.
     */
    @Override
    public void onProgress(int progress) {
    }

    @SuppressLint("ShowToast")
    @Override
    public void onComplete(String apkPath) {
        if (apkPath != null && hasSameSignature(apkPath)) {
            Uri uri = Uri.fromFile(new File(apkPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.download_error, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    /**
     * Reads the archive's signatures without installing it; an unparsable or unsigned archive
     * fails. Arrays.equals compares the arrays element by element in order, so a different number
     * of certificates also fails.
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Compares against this app's own installed package, so the APK must be signed like
            // the running app.
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
