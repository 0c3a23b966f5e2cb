package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a value up from 0 to a target over a given time on the main looper, telling its listener
 * the value reached at each tick and the final value at the end. A run is either set up and then
 * started (setup/start, startTicking(duration, target)/startTicking(duration)) or started in one
 * call (startProgress, startAutoRun, scheduleUpdate). finishProgress, updateProgress and setProgress
 * stop a run early and report the value given as the final one.
 */
public class FileScanner {

    /**
     * Count-up callbacks: onCount with the value reached at each tick, onFinish with the target.
     */
    public interface CountListener {
        void onCount(long current);

        void onFinish(long current);
    }

    private static final long MIN_INTERVAL = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener listener;
    private long target;
    private long duration;
    private long interval;
    private long startTime;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= duration) {
                running = false;
                if (listener != null) {
                    listener.onFinish(target);
                }
                return;
            }
            if (listener != null) {
                listener.onProgress(target * elapsed / duration);
            }
            handler.postDelayed(this, interval);
        }
    };

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setListener(final CountListener countListener) {
        this.listener = new ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long value) {
                countListener.onCount(value);
            }

            @Override
            public void onFinish(long value) {
                countListener.onFinish(value);
            }
        };
    }

    public void setProgressListener(ProgressListener listener) {
        setListener(listener);
    }

    public void setCallback(ProgressListener listener) {
        setListener(listener);
    }

    /**
     * Sets the target value and the time to reach it; start runs it.
     */
    public void setup(long duration, long target) {
        this.duration = duration;
        this.target = target;
    }

    /**
     * Starts counting up to the target over duration ms, one tick per step of the target but not
     * more often than every 16 ms. A duration of 0 or less reports the target at once.
     */
    public void start(long duration) {
        handler.removeCallbacks(tick);
        this.duration = duration;
        interval = MIN_INTERVAL;
        if (target > 0 && duration / target > MIN_INTERVAL) {
            interval = duration / target;
        }
        startTime = SystemClock.uptimeMillis();
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        if (duration <= 0) {
            handler.post(tick);
        } else {
            handler.postDelayed(tick, interval);
        }
    }

    public void startTicking(long duration, long target) {
        setup(duration, target);
    }

    public void startTicking(long duration) {
        start(duration);
    }

    public void startProgress(long duration, int target) {
        setup(duration, target);
        start(duration);
    }

    public void startAutoRun(long duration, long target) {
        setup(duration, target);
        start(duration);
    }

    public void scheduleUpdate(long duration, long target) {
        setup(duration, target);
        start(duration);
    }

    /**
     * Stops a run and reports value as the final one.
     */
    public void finishProgress(long value) {
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish(value);
        }
    }

    public void updateProgress(long value) {
        finishProgress(value);
    }

    public void setProgress(long value) {
        finishProgress(value);
    }
}
