/*
 * When run, checks whether a ReceiveDataActivity that has not connected yet should give up, and
 * calls exitReceive(false) if shouldExit agrees. Once isConnected is true it does nothing.
 */
package com.qihoo360.transfer.ui.activity;

/**
 * 检测连接
 */
class CheckConnectionRunnable implements Runnable {
    final ReceiveDataActivity activity;

    CheckConnectionRunnable(final ReceiveDataActivity activity) {
        this.activity = activity;
    }

    /**
     * 未建立连接时判断是否需要退出
     */
    @Override
    public void run() {
        if (!activity.isConnected) {
            if (activity.shouldExit()) {
                activity.exitReceive(false);
            }
            return;
        }
    }
}
