/*
 * Holds process-wide loading state in static fields: one busy flag and one counter per category,
 * keyed by the ui.view FileCategory enum, plus a total. setLoading and isLoading write and read
 * the flags, incrementCount, decrementCount and getCount adjust and read the counters, and reset
 * zeroes everything. DataLoadTask calls reset at the start and end of each run and toggles a flag
 * around each step. The fields are plain statics with no locking, shared by whichever threads call
 * these methods.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.ui.view.FileCategory;

public class LoadProgress {

    /**
     * A flag is true only between its step's setLoading(true) and setLoading(false), or until
     * reset clears it.
     */
    private static boolean documentLoading = false;
    private static boolean audioLoading = false;
    private static boolean videoLoading = false;
    private static boolean imageLoading = false;
    private static boolean calllogLoading = false;
    private static boolean contactLoading = false;
    private static boolean smsLoading = false;
    private static boolean appLoading = false;

    /**
     * Counters are signed longs with no floor: decrementCount on 0 gives -1, and only reset
     * returns them to 0.
     */
    private static long documentCount = 0;
    private static long audioCount = 0;
    private static long videoCount = 0;
    private static long imageCount = 0;
    private static long calllogCount = 0;
    private static long contactCount = 0;
    private static long smsCount = 0;
    private static long appCount = 0;

    /**
     * Cleared by reset; no other method in this class reads or changes it.
     */
    private static long totalCount = 0;

    public static void reset() {
        documentLoading = false;
        audioLoading = false;
        videoLoading = false;
        imageLoading = false;
        calllogLoading = false;
        contactLoading = false;
        smsLoading = false;
        appLoading = false;

        documentCount = 0;
        audioCount = 0;
        videoCount = 0;
        imageCount = 0;
        calllogCount = 0;
        contactCount = 0;
        smsCount = 0;
        appCount = 0;
        totalCount = 0;
    }

    public static void incrementCount(FileCategory category) {
        // A null category throws NullPointerException at the switch; any constant outside the
        // eight handled cases falls to default and changes nothing.
        switch (category) {
        case Document:
            documentCount++;
            break;
        case Audio:
            audioCount++;
            break;
        case Video:
            videoCount++;
            break;
        case Image:
            imageCount++;
            break;
        case Calllog:
            calllogCount++;
            break;
        case Contact:
            contactCount++;
            break;
        case Sms:
            smsCount++;
            break;
        case App:
            appCount++;
            break;
        default:
            break;
        }
    }

    /**
     * Only the flag changes; the matching counter is left alone.
     */
    public static void setLoading(FileCategory category, boolean flag) {
        switch (category) {
        case Document:
            documentLoading = flag;
            break;
        case Audio:
            audioLoading = flag;
            break;
        case Video:
            videoLoading = flag;
            break;
        case Image:
            imageLoading = flag;
            break;
        case Calllog:
            calllogLoading = flag;
            break;
        case Contact:
            contactLoading = flag;
            break;
        case Sms:
            smsLoading = flag;
            break;
        case App:
            appLoading = flag;
            break;
        default:
            break;
        }
    }

    public static void decrementCount(FileCategory category) {
        switch (category) {
        case Document:
            documentCount--;
            break;
        case Audio:
            audioCount--;
            break;
        case Video:
            videoCount--;
            break;
        case Image:
            imageCount--;
            break;
        case Calllog:
            calllogCount--;
            break;
        case Contact:
            contactCount--;
            break;
        case Sms:
            smsCount--;
            break;
        case App:
            appCount--;
            break;
        default:
            break;
        }
    }

    /**
     * An unhandled category reports 0, the same as an empty one, so callers cannot tell them
     * apart.
     */
    public static long getCount(FileCategory category) {
        long num = 0;
        switch (category) {
        case Document:
            num = documentCount;
            break;
        case Audio:
            num = audioCount;
            break;
        case Video:
            num = videoCount;
            break;
        case Image:
            num = imageCount;
            break;
        case Calllog:
            num = calllogCount;
            break;
        case Contact:
            num = contactCount;
            break;
        case Sms:
            num = smsCount;
            break;
        case App:
            num = appCount;
            break;
        default:
            break;
        }

        return num;
    }

    /**
     * An unhandled category reports false, the same as an idle one.
     */
    public static boolean isLoading(FileCategory category) {
        boolean flag = false;
        switch (category) {
        case Document:
            flag = documentLoading;
            break;
        case Audio:
            flag = audioLoading;
            break;
        case Video:
            flag = videoLoading;
            break;
        case Image:
            flag = imageLoading;
            break;
        case Calllog:
            flag = calllogLoading;
            break;
        case Contact:
            flag = contactLoading;
            break;
        case Sms:
            flag = smsLoading;
            break;
        case App:
            flag = appLoading;
            break;
        default:
            break;
        }

        return flag;
    }

}
