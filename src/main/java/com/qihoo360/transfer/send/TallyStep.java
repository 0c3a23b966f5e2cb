/*
 * A send step that hands everything to the SendTally singleton: its size is the sum of the tasks'
 * estimates, and preparing runs prepareFor on each task.
 */
package com.qihoo360.transfer.send;

import android.content.Context;

public class TallyStep implements TransferStep {
    final StepRegistry owner;

    public TallyStep(StepRegistry owner) {
        this.owner = owner;
    }

    @Override
    public long getSize() {
        return SendTally.getInstance().totalSize();
    }

    @Override
    public void prepare(Context context, boolean paused) {
        SendTally.getInstance().prepareAll();
    }
}
