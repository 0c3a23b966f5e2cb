/*
 * Runnable that forwards each run to the owner's refresh method.
 */
package com.qihoo360.transfer.ui.view;

class SmashRefreshTask implements Runnable {
    final SmashProgresView owner;

    SmashRefreshTask(SmashProgresView paramSmashProgresView) {
        owner = paramSmashProgresView;
    }

    public void run() {
        owner.refresh();
    }
}
