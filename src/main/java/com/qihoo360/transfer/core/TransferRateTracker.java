/*
 * Keeps one shared estimate of how long a transfer has left. setTotalSize fixes the total and a
 * cap of one five-hundredth of it, and startTiming marks the start. The update methods turn bytes
 * done over elapsed time into a remaining-time figure with a floor of 2000 ms, and getLimitedRate
 * returns that figure, limited by the cap.
 */
package com.qihoo360.transfer.core;

public class TransferRateTracker {
    private static TransferRateTracker instance = null;
    long remainingBytes = 0;
    long pendingBytes = 0;
    long rate = 0;
    long startTime = 0;
    boolean initialized = false;
    long totalBytes = 0;
    String tag = "";
    long chunkSize = 0;

    private TransferRateTracker() {

    }

    public static TransferRateTracker getInstance() {
        TransferRateTracker tracker = instance;
        if (instance == null) {
            TransferRateTracker transfereTracker = new TransferRateTracker();
            tracker = transfereTracker;
            instance = transfereTracker;
        }
        return tracker;
    }

    public void setTotalSize(long total) {
        remainingBytes = total;
        this.totalBytes = total;
        // Example: a total of 1,000,000 bytes gives 2000; a total under 500 gives 0, so
        // getLimitedRate then returns 0.
        chunkSize = this.totalBytes / 500;
        initialized = true;
    }

    public void updateProgress(long bytesRead, float totalProgress) {
        remainingBytes -= bytesRead;
        // If startTiming was never called, startTime is 0 and the elapsed time counts from the
        // epoch, so the speed usually divides to 0 and falls back to 2000.
        long timeInMS = System.currentTimeMillis() - startTime;
        if (timeInMS <= 0) {
            timeInMS = 1;
        }

        // Example: with a total of 10,000,000, 4,000,000 bytes done after 2000 ms gives 2000
        // bytes/ms; the 6,000,000 left take 3000 ms, so rate becomes 3000.
        long bytesPerMS = (totalBytes - remainingBytes) / timeInMS;
        if (bytesPerMS <= 0) {
            bytesPerMS = 2000;
        }

        long remainingTimeMS = remainingBytes / bytesPerMS;
        rate = remainingTimeMS;
        if (remainingTimeMS < 2000) {
            rate = 2000;
        }

        if (remainingBytes <= 0) {
        }

    }

    public void startTiming(String inTag) {
        // Only the first call after construction or resetTiming sets the start time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            return;
        }

    }

    public void resetTiming() {
        startTime = 0;
    }

    // Estimates the remaining time without consuming the given bytes.
    public void updateRemaining(long bytesRead) {
        long remaining = remainingBytes - bytesRead;
        long timeInMS = System.currentTimeMillis() - startTime;
        if (timeInMS <= 0) {
            timeInMS = 1;
        }

        long bytesPerMS = (totalBytes - remaining) / timeInMS;
        if (bytesPerMS <= 0) {
            bytesPerMS = 2000;
        }

        long remainingTimeMS = remaining / bytesPerMS;
        rate = remainingTimeMS;
        if (remainingTimeMS < 2000) {
            rate = 2000;
        }

        if (remainingBytes <= 0) {
        }

    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getLimitedRate() {
        long currentRate = rate;
        // With a 1,000,000-byte total the cap is 2000, equal to the floor, so once an update has
        // run the result is 2000.
        if (rate > chunkSize) {
            currentRate = chunkSize;
        }

        return currentRate;
    }
}
