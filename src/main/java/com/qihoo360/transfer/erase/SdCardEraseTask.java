package com.qihoo360.transfer.erase;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.StorageUtil;
import com.qihoo360.transfer.util.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * First erase step: deletes every file on the mounted storage volumes, then the phone's contacts
 * and call log. SMS stay: only the default SMS app may delete them. Progress is the share of files
 * deleted; the two databases count as the last step.
 */
public class SdCardEraseTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "SdCardEraseTask";

    private final Context context;
    private EraseCallback listener;
    private int total;
    private int deleted;
    private int lastPercent = -1;

    public SdCardEraseTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(EraseCallback listener) {
        this.listener = listener;
    }

    public void cancelErase() {
        cancel(false);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onTaskStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List<File> roots = new ArrayList<File>();
        for (StorageVolume volume : StorageUtil.getVolumes(context, false)) {
            if (Environment.MEDIA_MOUNTED.equals(volume.state)) {
                roots.add(new File(volume.path));
            }
        }
        total = 0;
        for (File root : roots) {
            total += countFiles(root);
        }
        deleted = 0;
        boolean ok = true;
        for (File root : roots) {
            File[] children = root.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (isCancelled()) {
                    return false;
                }
                ok &= deleteTree(child);
            }
        }
        if (isCancelled()) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ok &= deleteAll(resolver, ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build());
        ok &= deleteAll(resolver, CallLog.Calls.CONTENT_URI);
        publishProgress(100);
        return ok;
    }

    private int countFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        int count = 0;
        for (File child : children) {
            count += child.isDirectory() ? countFiles(child) + 1 : 1;
        }
        return count;
    }

    /**
     * Deletes the file or the folder with all it holds, reporting progress per entry.
     */
    private boolean deleteTree(File file) {
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (isCancelled()) {
                        return false;
                    }
                    ok &= deleteTree(child);
                }
            }
        }
        ok &= file.delete();
        deleted++;
        int percent = total == 0 ? 99 : (int) (deleted * 99L / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            publishProgress(percent);
        }
        return ok;
    }

    private boolean deleteAll(ContentResolver resolver, Uri uri) {
        try {
            resolver.delete(uri, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "delete " + uri + " failed: " + e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
