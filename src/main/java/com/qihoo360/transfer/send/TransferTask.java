/*
 * A named unit of transfer work with a weight for progress, a file count and byte totals. It
 * reports through a TransferObserver while it is estimated, prepared, run, and verified against a
 * list of files.
 */
package com.qihoo360.transfer.send;

import java.io.File;
import java.util.ArrayList;

public interface TransferTask {
    String getKey();

    float getWeight();

    int getFileCount();

    long getUsedBytes();

    long getTotalBytes();

    String prepare(String tag, String fileName, Object fileExt, TransferObserver observer);

    long estimateSize(TransferObserver observer);

    void prepareFor(TransferObserver observer);

    void run(TransferObserver observer);


    boolean verify(ArrayList<File> files, TransferObserver observer);
}
