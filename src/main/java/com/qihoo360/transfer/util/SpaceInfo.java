/*
 * Used and total byte counts of a volume; free space is totalBytes minus usedBytes.
 */
package com.qihoo360.transfer.util;

public class SpaceInfo {
    public long totalBytes;
    public long usedBytes;

    public SpaceInfo(long usedBytes, long totalBytes) {
        this.usedBytes = usedBytes;
        this.totalBytes = totalBytes;
    }
}
