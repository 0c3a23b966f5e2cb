/*
 * Turns send callbacks into calls on the owning SendDataCenter's callback and skips each one while
 * that callback is null; a failure resets the owner and then reports completion.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

class ProgressForwarder implements SendCallback2 {

    final SendDataCenter owner;

    ProgressForwarder(SendDataCenter sendDataCenter){
        owner = sendDataCenter;
    }

    @Override
    public void onFailed() {
        owner.reset();
        if (null != owner.callback) {
            owner.callback.onComplete();
        }
    }

    @Override
    public void onProgress(long allBytes, long sentBytes, long fileSent, String fileName) {
        int total = 100;
        // Float division keeps the fractions: 50 of 200 bytes gives 25, and when prepareTime is
        // positive a 15-point preparation share is added, giving 40 out of 115.
        int percent = (int) ((allBytes / (float) owner.totalSize) * 100);
        if (owner.prepareTime > 0) {
            percent += 15;
            total = 100 + 15;
        }

        if (null != owner.callback) {
            owner.callback.onProgress(percent, total, allBytes, sentBytes, fileSent, fileName);
        }
    }

    @Override
    public void onCategory(FileCategory category) {
        if (null != owner.callback) {
            owner.callback.onTypeStart(category);
        }
    }

    @Override
    public void onComplete() {

        if (null != owner.callback) {
            owner.callback.onComplete();
        }

    }
}
