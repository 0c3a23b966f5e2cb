package com.qihoo360.transfer.erase;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Second erase step: overwrites the free space of the storage, so that deleted files cannot be
 * read back. It fills the free space with files of random bytes and then deletes them. Callbacks
 * are posted on the given handler.
 */
public class EraseTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "EraseTask";
    private static final String FILL_DIR = ".erase_fill";
    private static final long FILE_SIZE = 64L * 1024 * 1024;

    private final Handler handler;
    private EraseCallback listener;
    private volatile long totalSize = 0;
    private volatile long currentSize = 0;

    public EraseTask(Handler handler) {
        this.handler = handler;
    }

    public void setListener(EraseCallback listener) {
        this.listener = listener;
    }

    /**
     * Bytes to overwrite, known once the task runs.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void cancelErase() {
        cancel(false);
    }

    @Override
    protected void onPreExecute() {
        final EraseCallback l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onTaskStart();
                }
            });
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, FILL_DIR);
        dir.mkdirs();
        try {
            StatFs fs = new StatFs(root.getPath());
            totalSize = fs.getAvailableBytes();
        } catch (Exception e) {
            totalSize = 0;
        }
        currentSize = 0;
        boolean ok = true;
        byte[] buf = new byte[64 * 1024];
        Random random = new Random();
        int index = 0;
        int lastPercent = -1;
        try {
            while (currentSize < totalSize && !isCancelled()) {
                File fill = new File(dir, "fill" + (index++));
                FileOutputStream out = new FileOutputStream(fill);
                long written = 0;
                try {
                    while (written < FILE_SIZE && currentSize < totalSize && !isCancelled()) {
                        random.nextBytes(buf);
                        int len = (int) Math.min(buf.length, totalSize - currentSize);
                        out.write(buf, 0, len);
                        written += len;
                        currentSize += len;
                        int percent = totalSize == 0 ? 100 : (int) (currentSize * 100 / totalSize);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                    out.getFD().sync();
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            // After some data is written, the storage is full: the free space is overwritten.
            Log.e(TAG, "fill stopped: " + e);
            if (currentSize == 0) {
                ok = false;
            } else {
                currentSize = totalSize;
            }
        } finally {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    ok &= f.delete();
                }
            }
            dir.delete();
        }
        return ok && !isCancelled();
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        final EraseCallback l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onProgress(values[0]);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        final EraseCallback l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onFinish(result);
                }
            });
        }
    }

    @Override
    protected void onCancelled() {
        final EraseCallback l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCancel();
                }
            });
        }
    }
}
