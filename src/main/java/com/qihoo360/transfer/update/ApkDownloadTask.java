/*
 * Downloads an update APK on a background thread and hands its local path to the registered
 * DownloadListener objects. getInstance hands out one shared task and replaces it once it has
 * finished, because an AsyncTask can execute only once. requestDownload registers a listener and
 * starts the task, or swaps in the new listener if a download is already running. doInBackground
 * runs downloadApk; its progress values reach listeners on the main thread through
 * onProgressUpdate and dispatchProgress, and onPostExecute passes the path (null on failure or
 * cancel) to dispatchResult.
 */
package com.qihoo360.transfer.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ApkDownloadTask extends AsyncTask {

    /**
     * Shared task, created and replaced only inside the class-level lock in getInstance.
     */
    private static ApkDownloadTask instance  = null;
    /**
     * Listeners of the current download; dispatchResult empties it, so each registered listener
     * gets at most one onComplete.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * True from requestDownload until dispatchResult; read and written under lock.
     */
    boolean     running    = false;
    /**
     * When true, the read loop stops, the partial file is deleted and downloadApk returns null.
     */
    boolean     cancelled  = false;
    private Object      lock       = new Object();

    public static ApkDownloadTask getInstance() {
        synchronized (ApkDownloadTask.class) {
            if (instance == null) {
                instance = new ApkDownloadTask();
            }
            // A finished task can't execute again, so a fresh one replaces it; a pending or
            // running task is shared with the caller.
            if (instance.getStatus() == Status.FINISHED) {
                instance = new ApkDownloadTask();
            }
        }
        return instance;
    }

    /**
     * Downloads url[0] and returns the saved file's absolute path, or null on failure or cancel;
     * when TransferApplication.initialized is true it downloads nothing and returns "".
     */
    protected String downloadApk(String... url) {
    	if(!TransferApplication.initialized){
	        String URL = url[0];
	        // The saved name is the text after the last slash, e.g. "a/b/app.apk" gives "app.apk".
	        String file = URL.substring(URL.lastIndexOf("/") + 1);
	        File f = null;
	        // Marks that no local length has been read yet; it is replaced only when an earlier
	        // file is found.
	        long fileLength = -1000L;
	        File sdcardDir = Environment.getExternalStorageDirectory();
	        boolean available = false;
	        // External storage is used only if it exists and is readable and writable; otherwise
	        // the app's files directory is used, and writing later goes through openFileOutput
	        // instead of FileOutputStream.
	        if (sdcardDir != null && sdcardDir.exists() && sdcardDir.canRead() && sdcardDir.canWrite()) available = true;
	        if (available == false) {
	            sdcardDir = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath());
	        }
	        f = new File(sdcardDir, file);
	
	        // Find the first free numbered name; an earlier download of the right size is reused
	        for (int i = 0; ; i++) {
	            // Candidates are "0_app.apk", "1_app.apk" and so on up to 999; from 1000 on, temp
	            // is null, which forces exists to false.
	            File temp = i < 1000 ? new File(sdcardDir, i + "_" + file) : null;
	            // Trace: app.apk and 0_app.apk exist but 1_app.apk doesn't; at i=0, f becomes
	            // 0_app.apk; at i=1, f exists, so 0_app.apk's length is compared with the
	            // server's, and a mismatch downloads into 1_app.apk.
	            boolean exists = temp != null && f.exists();
	            boolean appendFile = false;
	            if (exists) {
	                if (temp.exists()) {
	                    f = temp;
	                    continue;
	                } else {
	                    fileLength = f.length();
	                    appendFile = true;
	                }
	            } else {
	                appendFile = false;
	            }
	            try {
	                // Progress -1 goes out before connecting, ahead of any byte count.
	                this.publishProgress(new Integer[]{-1});
	                URL website = new URL(URL);
	                URLConnection ulrConn = website.openConnection();
	                ulrConn.setReadTimeout(15000);
	                ulrConn.setConnectTimeout(15000);
	                ulrConn.connect();
	                // getContentLength gives -1 when the server sends no length.
	                int length = ulrConn.getContentLength();
	                if (Config.debugMode) Log.d("su", "local file size " + f.length() + "/" + length);
	
	                if (appendFile) {
	                    // A local copy with exactly the server's length counts as complete and is
	                    // returned without downloading.
	                    if (fileLength == length) {
	                        return f.getAbsolutePath();
	                    }
	                    // retry to download
	                    f = temp;
	                }
	
	                boolean lengthKnown = true;
	                if (length < 0) {
	                    lengthKnown = false;
	                    // With no length known, 16384000 bytes is assumed so progress still rises;
	                    // overshoot is clamped below.
	                    length = 16384000;
	                }
	                InputStream in = ulrConn.getInputStream();
	                FileOutputStream out = null;
	                if (available) out = new FileOutputStream(f);
	                else {
	                    out = TransferApplication.getInstance().openFileOutput(f.getName(), Context.MODE_WORLD_READABLE);
	                }
	                byte[] buffer = new byte[8 * 1024];
	                int total = 0;
	                int read = 0;
	
	                // The loop ends at end of stream or as soon as cancelled is seen; a chunk read
	                // after cancellation is not written.
	                while ((read = in.read(buffer)) > 0 && !cancelled) {
	                    total += read;
	                    int progress = 0;
	                    // The 100L makes the multiplication long, so total*100 can't overflow int
	                    // on large files; e.g. 4096000 of 16384000 bytes gives 25.
	                    if (!lengthKnown) progress = (int) (total * 100L / length);
	                    else progress = (int) (total * 100L / length);
	                    // Values over 100 (possible only when the assumed length is too small)
	                    // show as 99; completion is signalled by onComplete, not by 100.
	                    if (progress > 100) progress = 99;
	                    this.publishProgress(new Integer[]{progress});
	                    out.write(buffer, 0, read);
	                }
	
	                out.close();
	                in.close();
	                // A cancelled download leaves no partial file behind.
	                if (cancelled) {
	                    f.delete();
	                    return null;
	                }
	                return f.getAbsolutePath();
	            } catch (Exception e) {
	                // Any exception while connecting, reading or writing ends the search loop and
	                // falls through to the failure path below.
	                if (Config.debugMode) Log.e("transfer", e.getMessage(), e);
	                break;
	            }
	        }
	        // On failure, the file f currently points at is deleted and null is returned.
	        if (f != null) f.delete();
	        return null;
    	}
		return "";
    }

    /**
     * Runs on the main thread from onPostExecute; after notifying, it resets running and drops the
     * listeners under lock.
     */
    protected void dispatchResult(String result) {
        for (Object listener : listeners) {
            DownloadListener downlistener = (DownloadListener) listener;
            if (downlistener != null) downlistener.onComplete(result);
        }
        synchronized (lock) {
            running = false;
            listeners.clear();
        }
    }

    /**
     * Only values[0] is passed on: -1 before connecting, then the percentage.
     */
    protected void dispatchProgress(Integer... values) {
        for (Object listener : listeners) {
            DownloadListener downlistener = (DownloadListener) listener;
            if (downlistener != null) downlistener.onProgress(values[0]);
        }
    }

    /**
     * Returns true if this call started the download and false if one was already running; in that
     * case only this latest listener will get the result.
     */
    public boolean requestDownload(DownloadListener listener, String url) {
        boolean started = true;
        synchronized (lock) {
            if (!running) {
                listeners.add(listener);
                running = true;
                // execute must run on the main thread and only once per instance, so callers get
                // the task through getInstance.
                this.execute(new String[]{url});
            } else {
                // Replace the listener of the running download
                listeners.clear();
                listeners.add(listener);
                started = false;
            }
        }
        return started;
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadApk((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		dispatchResult((String)result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		dispatchProgress((Integer[])values);
	}
}
